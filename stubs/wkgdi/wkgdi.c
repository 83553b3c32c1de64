/* Stand-in for the native layout library libWKGDI that com.baidu.bdreader.jni.LayoutEngineNative loads:
 * it breaks plain text into lines and pages, measuring each character through the Java metric callback,
 * hands the result out as LDF text and draws it line by line through the Java drawing callback.
 * Documents and LDF files are UTF-16LE text (written by LayoutEngineInterface); units are dip.
 * LDF: one line of text per line, "x y width height fontSize color text". */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int x, y, w, h, size, color, len;
    jchar *text;
} Line;

typedef struct Engine {
    int id, pageW, pageH, padL, padT;
    int fontSize, lineHeight, indent, paraSpace, color; /* from the css rule "p" */
    int count, cap, pages, height;
    Line *lines;
    struct Engine *next;
} Engine;

/* engines are used from the layout threads and the UI thread; callbacks may call back in */
static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static Engine *engines;

static Engine *find(int id) {
    Engine *e = engines;
    while (e && e->id != id) e = e->next;
    return e;
}

static void clear_lines(Engine *e) {
    for (int i = 0; i < e->count; i++) free(e->lines[i].text);
    e->count = e->pages = e->height = 0;
}

static void add_line(Engine *e, int x, int y, int w, int size, int color, const jchar *text, int len) {
    if (e->count == e->cap) {
        e->cap = e->cap ? e->cap * 2 : 64;
        e->lines = realloc(e->lines, e->cap * sizeof(Line));
    }
    Line *l = &e->lines[e->count++];
    l->x = x; l->y = y; l->w = w; l->size = size; l->color = color; l->len = len;
    l->h = size * e->lineHeight / 100;
    l->text = malloc((len + 1) * sizeof(jchar));
    memcpy(l->text, text, len * sizeof(jchar));
    int page = y / e->pageH + 1;
    if (page > e->pages) e->pages = page;
}

static jchar *read_file(JNIEnv *env, jstring path, int *len) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *b = malloc(n + 1);
    n = (long) fread(b, 1, n, f);
    fclose(f);
    jchar *s = malloc((n / 2 + 1) * sizeof(jchar));
    for (long i = 0; i + 1 < n; i += 2) s[i / 2] = (jchar) (b[i] | b[i + 1] << 8);
    free(b);
    *len = (int) (n / 2);
    return s;
}

static void abort_layout(JNIEnv *env, jclass cls, int id, int error, const char *message) {
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "onAbortLayoutingWithError", "(IILjava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, m, id, error, (*env)->NewStringUTF(env, message));
}

/* the number after "key":" in the css rule "p", e.g. "font-size":"20dip" */
static int css_value(const char *css, const char *key, int base, int def) {
    const char *p = strstr(css, "\"p\":{"), *end = p ? strchr(p, '}') : NULL, *v;
    char k[40];
    snprintf(k, sizeof k, "\"%s\":\"", key);
    if (!p || !(v = strstr(p, k)) || (end && v > end)) return def;
    return (int) strtol(v + strlen(k), NULL, base);
}

JNIEXPORT void JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_initNative(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_createLayoutEngine(JNIEnv *env, jclass cls,
        jint id, jboolean div2, jint pageW, jint pageH, jint padL, jint padT, jboolean doublePage) {
    pthread_mutex_lock(&lock);
    int result = -1;
    if (!find(id) && pageH > 0) {
        Engine *e = calloc(1, sizeof(Engine));
        e->id = id; e->pageW = pageW; e->pageH = pageH; e->padL = padL; e->padT = padT;
        e->fontSize = 18; e->lineHeight = 100;
        e->next = engines;
        engines = e;
        result = 0;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_freeLayoutEngine(JNIEnv *env, jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    for (Engine **p = &engines; *p; p = &(*p)->next) {
        if ((*p)->id == id) {
            Engine *e = *p;
            *p = e->next;
            clear_lines(e);
            free(e->lines);
            free(e);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_engineSetCssStyle(JNIEnv *env, jclass cls,
        jint id, jstring css) {
    pthread_mutex_lock(&lock);
    Engine *e = find(id);
    if (e && css) {
        const char *c = (*env)->GetStringUTFChars(env, css, NULL);
        e->fontSize = css_value(c, "font-size", 10, e->fontSize);
        e->lineHeight = css_value(c, "line-height", 10, e->lineHeight);
        e->indent = css_value(c, "text-indent", 10, e->indent);
        e->paraSpace = css_value(c, "margin-bottom", 10, e->paraSpace);
        e->color = css_value(c, "color", 16, e->color);
        (*env)->ReleaseStringUTFChars(env, css, c);
    }
    pthread_mutex_unlock(&lock);
}

/* each text line is a paragraph; a paragraph is broken into lines of the page width less the
 * paddings, its first line indented; a line that does not fit on a page starts the next page */
static void layout(JNIEnv *env, jclass cls, Engine *e, const jchar *s, int n) {
    jmethodID width = (*env)->GetStaticMethodID(env, cls, "onGetCharWidth", "(Ljava/lang/String;Ljava/lang/String;IZZ)I");
    jstring family = (*env)->NewStringUTF(env, "");
    int lineH = e->fontSize * e->lineHeight / 100, right = e->pageW - e->padL;
    int y = e->padT, page = 0;
    clear_lines(e);
    for (int i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        int end = i;
        while (end < n && s[end] != '\n') end++;
        while (i < end && (s[i] == ' ' || s[i] == '\t' || s[i] == 0x3000)) i++;
        int last = end;
        while (last > i && (s[last - 1] == '\r' || s[last - 1] == ' ')) last--;
        if (i == last) {
            i = end;
            continue;
        }
        int x = e->padL + e->indent * e->fontSize, start = i, startX = x;
        for (int j = i; j <= last; ) {
            int k = j < last && (s[j] & 0xFC00) == 0xD800 && j + 1 < last ? j + 2 : j + 1;
            int w = 0;
            if (j < last) {
                jstring ch = (*env)->NewString(env, s + j, k - j);
                w = (*env)->CallStaticIntMethod(env, cls, width, ch, family, e->fontSize, JNI_FALSE, JNI_FALSE);
                (*env)->DeleteLocalRef(env, ch);
                if ((*env)->ExceptionCheck(env)) return;
            }
            if (j == last || (x + w > right && j > start)) {
                if (y + lineH > (page + 1) * e->pageH - e->padT && y > page * e->pageH + e->padT) {
                    page++;
                    y = page * e->pageH + e->padT;
                }
                add_line(e, startX, y, x - startX, e->fontSize, e->color, s + start, j - start);
                y += lineH;
                start = j;
                x = startX = e->padL;
                if (j == last) break;
            }
            x += w;
            j = k;
        }
        y += e->paraSpace;
        i = end;
    }
    e->height = (e->count ? y - e->paraSpace : y) + e->padT;
}

JNIEXPORT void JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_engineStartLayoutingWithBookmark(JNIEnv *env,
        jclass cls, jint id, jstring docPath, jint fileIndex, jint start, jint end, jint maxPageCount, jint width) {
    pthread_mutex_lock(&lock);
    Engine *e = find(id);
    int n = 0;
    jchar *s = e ? read_file(env, docPath, &n) : NULL;
    if (!e) {
        abort_layout(env, cls, id, 1, "no such layout engine");
    } else if (!s) {
        abort_layout(env, cls, id, 2, "cannot read the document");
    } else {
        layout(env, cls, e, s, n);
        if (!(*env)->ExceptionCheck(env)) {
            jmethodID m = (*env)->GetStaticMethodID(env, cls, "onFinishSingleFileLayouting", "(IIIZ)V");
            (*env)->CallStaticVoidMethod(env, cls, m, id, 0, e->pages, JNI_FALSE);
        }
    }
    free(s);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_engineForceLdfOutputWithHeight(JNIEnv *env,
        jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    Engine *e = find(id);
    int height = 0;
    if (e) {
        int size = 1;
        for (int i = 0; i < e->count; i++) size += e->lines[i].len + 80;
        jchar *out = malloc(size * sizeof(jchar));
        int n = 0;
        for (int i = 0; i < e->count; i++) {
            Line *l = &e->lines[i];
            char head[80];
            int h = snprintf(head, sizeof head, "%d %d %d %d %d %d ", l->x, l->y, l->w, l->h, l->size, l->color);
            for (int k = 0; k < h; k++) out[n++] = (jchar) head[k];
            memcpy(out + n, l->text, l->len * sizeof(jchar));
            n += l->len;
            out[n++] = '\n';
        }
        jstring ldf = (*env)->NewString(env, out, n);
        free(out);
        jmethodID m = (*env)->GetStaticMethodID(env, cls, "onGeneratedLDFFile", "(IIIIILjava/lang/String;ZIII)V");
        (*env)->CallStaticVoidMethod(env, cls, m, id, 0, 0, 0, e->pages, ldf, JNI_TRUE, 0, 0, 0);
        height = e->height;
    }
    pthread_mutex_unlock(&lock);
    return height;
}

JNIEXPORT jobject JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_engineReadLDFCacheFile(JNIEnv *env,
        jclass cls, jint id, jstring filename, jint index) {
    pthread_mutex_lock(&lock);
    Engine *e = find(id);
    int n = 0;
    jchar *s = e ? read_file(env, filename, &n) : NULL;
    jobject swap = NULL;
    if (s) {
        clear_lines(e);
        for (int i = 0; i < n; i++) {
            int v[6];
            for (int f = 0; f < 6; f++) {
                int neg = i < n && s[i] == '-';
                v[f] = 0;
                for (i += neg; i < n && s[i] >= '0' && s[i] <= '9'; i++) v[f] = v[f] * 10 + s[i] - '0';
                if (neg) v[f] = -v[f];
                i++;
            }
            int end = i;
            while (end < n && s[end] != '\n') end++;
            add_line(e, v[0], v[1], v[2], v[4], v[5], s + i, end - i);
            e->lines[e->count - 1].h = v[3];
            i = end;
        }
        jmethodID m = (*env)->GetStaticMethodID(env, cls, "onCreateWKLayoutCoreSwap",
                "(II)Lcom/baidu/bdreader/model/WKLayoutCoreSwap;");
        swap = (*env)->CallStaticObjectMethod(env, cls, m, 0, e->pages - 1);
    }
    free(s);
    pthread_mutex_unlock(&lock);
    return swap;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_engineStartRectRendering(JNIEnv *env,
        jclass cls, jint id, jobject gcontext, jint x, jint y, jint width, jint height) {
    pthread_mutex_lock(&lock);
    Engine *e = find(id);
    if (e) {
        jmethodID m = (*env)->GetStaticMethodID(env, cls, "onDrawNTextInRect",
                "(Lcom/baidu/bdreader/model/WKGContext;IIIIILjava/lang/String;Ljava/lang/String;IZZZI)V");
        jstring family = (*env)->NewStringUTF(env, "");
        for (int i = 0; i < e->count && !(*env)->ExceptionCheck(env); i++) {
            Line *l = &e->lines[i];
            if (l->y + l->h <= y || l->y >= y + height) continue;
            jstring text = (*env)->NewString(env, l->text, l->len);
            (*env)->CallStaticVoidMethod(env, cls, m, gcontext, l->x, l->y, l->w, l->h, 0, text, family, l->size,
                    JNI_FALSE, JNI_FALSE, JNI_FALSE, l->color);
            (*env)->DeleteLocalRef(env, text);
        }
    }
    pthread_mutex_unlock(&lock);
    return e ? JNI_TRUE : JNI_FALSE;
}

/* layouting and rendering run to their end inside each call, so no task is ever pending */
JNIEXPORT void JNICALL Java_com_baidu_bdreader_jni_LayoutEngineNative_engineCancelAllTask(JNIEnv *env, jclass cls,
        jint id) {
}
