/* Stand-in for the native library libks_push that com.baidu.kspush.common.AppUtil loads: the device id
 * (cuid) and the connection signature, built by the Maven build with gcc. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

/* cuid: this host's id (the device of the Robolectric host) */
JNIEXPORT jstring JNICALL Java_com_baidu_kspush_common_AppUtil_getCuidNDK(JNIEnv *env, jclass cls, jobject context) {
    char cuid[32];
    snprintf(cuid, sizeof cuid, "%08lX", (unsigned long) gethostid() & 0xffffffffUL);
    return (*env)->NewStringUTF(env, cuid);
}

/* signature: 64-bit FNV-1a of the UTF-8 text, in hex */
JNIEXPORT jstring JNICALL Java_com_baidu_kspush_common_AppUtil_getConnSign(JNIEnv *env, jclass cls, jstring text) {
    const char *bytes = (*env)->GetStringUTFChars(env, text, NULL);
    unsigned long long hash = 14695981039346656037ULL;
    char sign[17];
    for (const char *p = bytes; *p; p++) {
        hash = (hash ^ (unsigned char) *p) * 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, text, bytes);
    snprintf(sign, sizeof sign, "%016llx", hash);
    return (*env)->NewStringUTF(env, sign);
}
