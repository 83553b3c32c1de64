/*
 * Connects the native WKGDI layout library to Android. It loads the shared library and declares
 * the engine's native entry points, each keyed by an integer engine handle. It also supplies
 * static Java callbacks that measure text, draw text, lines and rectangles onto a WKGContext
 * canvas, build position, bookmark and swap objects, and report layout events. A successful init
 * must come first, because it loads the library, creates the event dispatcher and records the
 * application Context and screen density that the drawing and measuring callbacks read. All state
 * is static and shared: the context, the dispatcher, a character-width LruCache and one reused
 * text Paint. Three callbacks forward their arguments to listeners through EventDispatcher under
 * numeric event ids and parameter keys; many of the others have empty bodies or return fixed
 * values.
 */
package com.baidu.bdreader.jni;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.baidu.bdreader.model.WKBookmark;
import com.baidu.bdreader.model.WKGContext;
import com.baidu.bdreader.model.WKLayoutCoreSwap;
import com.baidu.bdreader.model.WKPosition;
import com.baidu.commonx.reader.event.EventDispatcher;
import com.baidu.commonx.reader.event.EventHandler;
import com.baidu.commonx.reader.model.WKEvents;
import com.baidu.commonx.reader.model.WKFont;
import com.baidu.commonx.reader.utils.ColorUtil;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.commonx.reader.utils.LibLoadUtils;
import com.baidu.commonx.util.LogUtil;

import java.io.File;

/**
 * 排版库的接口类<br>
 * 包含排版库的native接口以及排版库回调的JAVA函数
 */
public class LayoutEngineNative {
    /**
     * Resource type tags. Of these, only TYPE_RESOURCE_IMAGE is read in this class, as the type
     * value attached to the image-binding event so listeners can tell image bindings apart.
     */
    public static final String TYPE_RESOURCE_HREF = "href";
    public static final String TYPE_RESOURCE_IMAGE = "image";
    public static final String TYPE_RESOURCE_ANNOTATION = "annotation";
    public static final String TYPE_RESOURCE_BUTTON = "button";
    public static final String TYPE_RESOURCE_CODEBUTTON = "codebutton";
    public static final String TYPE_RESOURCE_GALLERY = "gallery";

    // 编辑高亮
    public static final String TYPE_EDIT_NOTATION = "edit_notation";
    // 划线
    public static final String TYPE_BIND_LINEMARK_POINT_VIEW = "bind_linemark_point";
    // 编辑选中区域
    public static final String TYPE_EDIT_SELECTION = "edit_selection";
    // 保存标注
    public static final String TYPE_SAVE_NOTATION_INFO = "save_notation";
    // 绑定高亮
    public static final String TYPE_BIND_NOTATION_VIEW = "bind_notation";

    /**
     * Tag for share-area binding, grouped with the notation tags above; nothing in this class
     * reads it.
     */
    public static final String TYPE_BIND_SHARE_VIEW = "bind_share";
    // 调试模式下打印日志
    private static Boolean DEBUG = false;

    /**
     * File name looked up in the app's files directory by loadWKGDI; the fallback loads use the
     * bare library name WKGDI instead of this file name.
     */
    public static final String LIBWKGDI_SO = "libWKGDI.so";
    public static final String LOG_TAG = "LayoutEngineNative";
    // 全局上下文
    public static Context mApplicationContext;
    /**
     * Created only by a successful init. addEventHandler and the three dispatching callbacks
     * dereference it, so they depend on init having succeeded first.
     */
    private static EventDispatcher mEventDispatcher;

    // 绘制文字所用的画笔及其属性
    private static String mDrawNTextInRectPaintFamily = "";
    /**
     * The size, bold, italic and family fields record the arguments of the latest
     * getDrawNTextInRectPaint call; the applied settings themselves live on the shared Paint.
     */
    private static float mDrawNTextInRectPaintSize;
    private static boolean mDrawNTextInRectPaintBold;
    private static boolean mDrawNTextInRectPaintItalic;
    /**
     * One Paint shared by every text draw. It is created lazily and reconfigured on each call.
     */
    private static Paint mDrawNTextInRectPaint;
    private static int mDrawLayoutTextColor;
    private static int mDrawNTextInRectPaintWidth;
    // 用于DEBUG红绿切换变色
    private static int redColor = 0xff << 16;
    /**
     * Debug outline colours: redColor is 0xff shifted into the third byte (0xFF0000) and
     * greenColor is 0x80 shifted into the second byte (0x8000). lastColor flips between them on
     * each debug text draw.
     */
    private static int greenColor = 0x80 << 8;
    private static int lastColor = redColor;
    // 屏幕密度
    private static float scale = 1;
    /**
     * Typeface passed to width and height measurement and used for the shared Paint. It is null
     * until init succeeds; getDrawNTextInRectPaint covers that case by falling back to
     * Typeface.DEFAULT.
     */
    private static Typeface defaultTypeface = null;
    /**
     * Set to true only at the end of a successful init and never reset in this class, not even by
     * free.
     */
    private static Boolean initCompleted = false;

    /**
     * 加载排版库so，优先加载files目录下的版本，失败时再尝试其他方式<br>
     *
     * @param context
     */
    private static boolean loadWKGDI(Context context) {
        // Starts true and is cleared by any failed attempt. It is still true at the end only when
        // one of the System.load or System.loadLibrary calls returned normally.
        boolean loaded = true;
        // A copy placed in the app's files directory takes priority over the library on the normal
        // library path.
        File libFile = new File(context.getFilesDir(), LIBWKGDI_SO);
        if (libFile.exists()) {
            try {
                // System.load needs an absolute file path, while loadLibrary takes the bare name
                // WKGDI and maps it to libWKGDI.so on the library search path.
                System.load(libFile.getAbsolutePath());
            } catch (UnsatisfiedLinkError link) {
                LogUtil.w("Load files/" + LIBWKGDI_SO + " Failed");
                try {
                    // Only a link failure of the files-directory copy falls back to loadLibrary.
                    // An ExceptionInInitializerError from System.load skips loadLibrary and goes
                    // straight to the LibLoadUtils fallback below.
                    System.loadLibrary("WKGDI");
                } catch (UnsatisfiedLinkError e) {
                    loaded = false;
                } catch (ExceptionInInitializerError e) {
                    loaded = false;
                }
            } catch (ExceptionInInitializerError e) {
                loaded = false;

            }
        } else {
            try {
                System.loadLibrary("WKGDI");
            } catch (UnsatisfiedLinkError e) {
                loaded = false;
            } catch (ExceptionInInitializerError e) {
                loaded = false;
            }
        }

        // Last resort when the JVM load calls failed; its result alone decides what init sees.
        if (!loaded) {
            loaded = LibLoadUtils.getInstance().loadLib(context, "WKGDI");
        }
        return loaded;
    }

    /**
     * Reports whether a full init has finished. It stays true after free, because free does not
     * touch the flag.
     */
    public static Boolean getInitCompleted() {
        return initCompleted;
    }

    /**
     * 初始化排版库<br>
     *
     * @param context 上下文
     * @return 是否初始成功
     */
    public static boolean init(Context context) {
        // 已经初始化完一次，直接返回
        if (initCompleted) {
            // A repeated call only fills in the context when free has cleared it. A non-null
            // context from an earlier call is kept even if a different one is passed. The library
            // and dispatcher from the first call are reused.
            if (mApplicationContext == null) {
                mApplicationContext = context;
            }
            Log.w(LOG_TAG, "init() Can't repeat initialization.");
            return true;
        }
        // Checked after the repeat branch, so a null context on a second call still returns true.
        if (context == null) {
            Log.w(LOG_TAG, "init() Context can't for empty.");
            return false;
        }
        mApplicationContext = context;

        // 计算字符宽度用缩放比
        scale = mApplicationContext.getResources().getDisplayMetrics().density;
        // Density and the cache are set before the library is loaded, so they are in place even
        // when init then returns false. Rebuilding the cache here drops any widths measured before
        // init.
        fontSizeCache = new LruCache<String, Integer>(MAX_FONTSIZE_CACHE);

        // 加载so资源
        boolean loaded = loadWKGDI(mApplicationContext);
        // On failure initCompleted stays false, so a later init call runs the whole sequence
        // again, including another load attempt.
        if (!loaded) {
            return false;
        }
        // The dispatcher is created once, before initNative and before the flag is set. Because
        // later init calls return early, handlers registered after the first success are never
        // lost to a replacement dispatcher.
        mEventDispatcher = new EventDispatcher();
        initNative();
        initCompleted = true;

        // Until this line runs defaultTypeface is null, which the shared Paint setup covers with
        // its Typeface.DEFAULT fallback.
        defaultTypeface = Typeface.DEFAULT;

        return true;
    }

    /***
     * 创建排版引擎
     *
     * @param handler             引擎的句柄或id
     * @param div2
     * @param pageWidth           每页宽度，像素px
     * @param pageHeight          每页高度，像素px
     * @param paddingLeft         左边距
     * @param paddingTop          上边距
     * @param isDoublePage        是否双页展示模式
     */
    native public static int createLayoutEngine(int handler, boolean div2,
                                                int pageWidth, int pageHeight, int paddingLeft, int paddingTop,
                                                boolean isDoublePage);

    /***
     * 释放排版引擎
     *
     * @param handler
     */
    native public static void freeLayoutEngine(int handler);


    /***
     * 根据书签开始排版图书
     *
     * @param handler
     * @param docPath
     * @param bookmarkFileIndex
     * @param bookmarkStart
     * @param bookmarkEnd
     * @param maxPageCount
     * @param width
     */
    native public static void engineStartLayoutingWithBookmark(int handler,
                                                              String docPath, int bookmarkFileIndex, int bookmarkStart,
                                                              int bookmarkEnd, int maxPageCount, int width);

    /***
     * 根据文件下标开始排版图书
     *
     * @param handler
     * @param docPath            图书路径
     * @param bookFileOffset
     * @param bookfileCount
     */
    native public static void engineStartLayoutingWithFileIndex(int handler,
                                                                String docPath, int bookFileOffset, int bookfileCount);

    /**
     * 根据文件下标开始分页
     *
     * @param handler
     * @param docPath     图书路径
     * @param bookOffset
     */
    native public static void engineStartPagingWithFileIndex(int handler,
                                                             String docPath, int bookOffset);

    /***
     * 字体缓存
     */
    private static LruCache<String, Integer> fontSizeCache;

    /***
     * 最大缓存字体数
     */
    private static final int MAX_FONTSIZE_CACHE = 2048;

    /***
     * 计算文字宽度的回调<br/>
     * 需要根据平台传入参数计算所对应字体大小下的宽度
     *
     * @param str    字符
     * @param family 字体
     * @param size   字体大小
     * @param bold   是否加粗
     * @param italic 是否倾斜
     */
    public static int onGetCharWidth(String str, String family, int size,
                                     boolean bold, boolean italic) {

        // 缓存尚未创建时先创建
        if (fontSizeCache == null) {
            // Lazy creation lets width queries work even if they come before init has built the
            // cache; a later successful init replaces it with a fresh one.
            fontSizeCache = new LruCache<String, Integer>(MAX_FONTSIZE_CACHE);
        }

        // The key joins text, family, size, bold and italic with underscores. For example, text
        // "A", family "serif", size 16, bold true, italic false gives "A_serif_16_true_false". Any
        // difference in style gives a separate entry.
        StringBuffer bf = new StringBuffer(str);
        bf.append("_");
        bf.append(family);
        bf.append("_");
        bf.append(size);
        bf.append("_");
        bf.append(bold);
        bf.append("_");
        bf.append(italic);
        String key = bf.toString();
        Integer charWidth = fontSizeCache.get(key);
        // A cached zero counts as a miss, so zero widths are measured again on every call instead
        // of being served from the cache.
        if (charWidth == null || charWidth.intValue() == 0) {
            // Colour is not part of the key; every measurement builds its WKFont with Color.BLACK
            // and the shared default typeface.
            charWidth = DeviceUtils.getCharWidth(mApplicationContext, defaultTypeface, new WKFont(family, size, bold, italic, Color.BLACK), str);
            fontSizeCache.put(key, charWidth);
        }
        // Unboxed on return. LruCache's default size counts entries, so up to 2048 keys are held
        // before the least recently used one is evicted.
        return charWidth;
    }

    /***
     * 计算文字的高度的回调<br/>
     * 需要根据平台传入参数计算文字的高度
     *
     * @param str    字符
     * @param family 字体
     * @param size   字体大小
     * @param bold   是否加粗
     * @param italic 是否倾斜
     */
    @SuppressWarnings("unused")
    public static int onGetCharHeight(String str, String family, int size,
                                      boolean bold, boolean italic) {
        // Heights are measured on every call with no cache, unlike widths.
        return DeviceUtils.getCharHeight(mApplicationContext, defaultTypeface, new WKFont(family, size, bold, italic, Color.BLACK), str);
    }

    /**
     * 本地字体映射，返回空串表示未定义本地字体
     *
     * @return
     */
    public static String getLocalFontMap() {
        return "";
    }

    /***
     * 空白页渲染的回调
     *
     * @param handler
     * @param screenIndex
     */
    @SuppressWarnings("unused")
    public static void onDealBlankPageRender(int handler, int screenIndex) {
    }

    /**
     * 设置CSS样式
     *
     * @param handler
     * @param params
     */
    @SuppressWarnings("unused")
    public static native void engineSetCssStyle(int handler, String params);

    /***
     * 设置文件数
     *
     * @param handler
     * @param count
     */
    @SuppressWarnings("unused")
    public static native void engineSetFileCount(int handler, int count);

    /***
     * 结束所有文件的排版
     *
     * @param handler
     */
    @SuppressWarnings("unused")
    public static native void engineFinishAllFilesLayouting(int handler);

    /***
     * 设置主题样式
     *
     * @param handle
     * @param ssmlDeclare
     * @param titleFontSize
     * @param titleFontColor
     * @param titleFontColorOpacity
     * @param titleFactor
     * @param titleFontColorFactor
     */
    @SuppressWarnings("unused")
    public static native void engineSetThemeStyle(int handle,
                                                  String ssmlDeclare, int titleFontSize, int titleFontColor,
                                                  int titleFontColorOpacity, int titleFactor,
                                                  int titleFontColorFactor);

    /***
     * 根据页码取页开头的位置
     *
     * @param handle
     * @param pageIndex
     * @return
     */
    @SuppressWarnings("unused")
    public static native WKPosition engineGetPositionWithPageIndex(
            int handle, int pageIndex);

    /***
     * 视口渲染
     *
     * @param handle
     * @param pageIndex
     * @param gcontext
     * @param needFullScreen
     * @param x
     * @param y
     * @param width
     * @param height
     * @param scroll1X
     * @param scroll1Y
     * @param scroll2X
     * @param scroll2Y
     */
    @SuppressWarnings("unused")
    public static native void engineStartViewportRendering(int handle,
                                                           int pageIndex, WKGContext gcontext, boolean needFullScreen, int x, int y, int width,
                                                           int height, int scroll1X, int scroll1Y, int scroll2X, int scroll2Y);

    /**
     * 根据页码取页结尾的位置<br>
     *
     * @param handle:     引擎句柄
     * @param pageNumber: 页码
     */
    @SuppressWarnings("unused")
    public static native WKPosition engineGetEndPositionWithPageIndex(int handle, int pageNumber);

    /**
     * 根据页码取页结尾所在的文件下标<br>
     *
     * @param handle:     引擎句柄
     * @param pageNumber: 页码
     */
    @SuppressWarnings("unused")
    public static native int engineGetPageEndFileIndex(int handle, int pageNumber);

    /***
     * 根据页码取文件下标
     *
     * @param handle
     * @param pageIndex
     * @return
     */
    @SuppressWarnings("unused")
    public static native int engineGetPageFileIndex(int handle, int pageIndex);

    /***
     * 渲染指定页
     *
     * @param handle
     * @param pageIndex
     * @param gcontext
     * @param offsetX
     * @param offsetY
     * @return
     */
    @SuppressWarnings("unused")
    public static native boolean engineStartRendering(int handle,
                                                      int pageIndex, WKGContext gcontext, int offsetX, int offsetY);

    /***
     * 渲染指定矩形区域
     *
     * @param handle
     * @param gcontext
     * @param startX
     * @param startY
     * @param width
     * @param height
     * @return
     */
    @SuppressWarnings("unused")
    public static native boolean engineStartRectRendering(int handle,
                                                          WKGContext gcontext, int startX, int startY, int width,
                                                          int height);

    /**
     * 分享时的渲染
     *
     * @param handle:    引擎句柄
     * @param gcontext:  上下文
     * @param pageIndex: 页码
     * @param height:    高度
     */
    @SuppressWarnings("unused")
    public static native boolean engineStartShareRendering(int handle, WKGContext gcontext, int pageIndex, int height);

    /**
     * 获取分享图片高度
     */
    @SuppressWarnings("unused")
    public static native int engineGetShareImageHeight(int handle);

    /**
     * 根据位置取页码
     */
    @SuppressWarnings("unused")
    public static native int engineGetPageIndexWithPosition(int handle, int fileIndex, int paraIndex, int wordIndex);

    /**
     * 删除标注
     */
    @SuppressWarnings("unused")
    public static native void engineDeleteNote(int handle, int paraIndex, int wordIndex);

    /**
     * 从选中区域创建标注
     */
    @SuppressWarnings("unused")
    public static native void engineCreateNoteFromSelect(int handle, int paraIndex, boolean isToSharedStore);

    /**
     * 从数据库添加页面的标注
     */
    @SuppressWarnings("unused")
    public static native void engineAddPageNotationsFromDB(int handle, int paraIndex, int wordIndex, int length_0, int[] colorType, int[] sPosition, boolean[] isCustomNote);

    /**
     * 取得对应句柄引擎中已选中的内容<br>
     */
    @SuppressWarnings("unused")
    public static native String engineGetSelectionContent(int handle);


    /**
     * 根据触点开始标注 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineStartNoteWithPoint(int handle, int screenIndex, int left, int top, int cur_color);


    /**
     * 根据触点开始选择 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineStartSelectWithPoint(int handle, int screenIndex, int left, int top);


    /**
     * 渲染标注 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineStartRenderingNote(int handle, int cur_color);

    /**
     * 改变选中位置的尾部 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineChangeSelectTail(int handle, int screenIndex, int fileIndex, int scroll1Y);

    /**
     * 改变选中位置的头部 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineChangeSelectHead(int handle, int screenIndex, int fileIndex, int scroll1Y);

    /**
     * 改变标注位置的尾部 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineChangeNoteTail(int handle, int screenIndex, int fileIndex, int scroll1Y);

    /**
     * 结束选择 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineEndSelect(int handle, int screenIndex);

    /**
     * 结束标注<br>
     */
    @SuppressWarnings("unused")
    public static native void engineEndNote(int handle, int screenIndex, boolean isDeleted);

    /**
     * 改变标注是否带自定义内容 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineChangeHasCustomStr(int handle, boolean hasCustomStr, int screenIndex, int cur_color);

    /**
     * 取消所有任务 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineCancelAllTask(int handler);

    /**
     * 判断屏幕是否在LDF缓存中<br>
     */
    @SuppressWarnings("unused")
    public static native boolean engineScreenInLDFSwap(int handlerId, int precent);


    /**
     * 轻量绘制页面 <br>
     */
    @SuppressWarnings("unused")
    public static native boolean engineLightEngineDrawPage(int handlerId, WKGContext gcontext, int coordinateX, int coordinateY);

    /**
     * 重设宽高<br>
     *
     * @param width
     * @param height
     */
    @SuppressWarnings("unused")
    public static native void engineReSetWidthHeight(int handlerId, int width, int height);

    /**
     * 重新初始化引擎<br>
     */
    @SuppressWarnings("unused")
    public static native void engineReInit(int handler);

    /**
     * 读取LDF缓存文件<br>
     */
    @SuppressWarnings("unused")
    public static native WKLayoutCoreSwap engineReadLDFCacheFile(int handlerId, String filename, int index);

    /**
     * 强制输出LDF <br>
     */
    @SuppressWarnings("unused")
    public static native void engineForceLdfOutput(int handler);

    /**
     * 强制输出LDF并返回高度 <br>
     */
    @SuppressWarnings("unused")
    public static native int engineForceLdfOutputWithHeight(int handler);

    /**
     * 设置广告标识 <br>
     */
    @SuppressWarnings("unused")
    public static native void engineSetAdvertisementFlag(int handler, boolean lock, int index);

    /**
     * 取注释的绘制参数 <br>
     */
    @SuppressWarnings("unused")
    public static native String engineGetAnnotationDrawParam(int handler);

    /**
     * 以下为回调ＪＡＶＡ函数群<br>
     */
    @SuppressWarnings("unused")
    public static void onFinishSingleFileLayouting(int handler,
                                                   int bookFileIndex, int pageCount, boolean hasOtherPages) {
    }

    /**
     * 生成LDF文件的回调
     *
     * @param handler
     * @param fileIndex
     * @param paragraphIndex
     * @param wordIndex
     * @param pageCount
     * @param text
     */
    @SuppressWarnings("unused")
    public static void onGeneratedLDFFile(int handler, int fileIndex,
                                          int paragraphIndex, int wordIndex, int pageCount, String text,
                                          boolean isLast, int endFileIndex, int endParagraphIndex, int endWordIndex) {
        // A null text is logged and dropped, so listeners for this event never receive a null LDF
        // text.
        if (text == null) {
            LogUtil.e(LOG_TAG, String.format(
                    "onGeneratedLDFFile({ fileIndex: %s }) ldfText is null.", fileIndex));
            return;
        }
        // 派发LDF生成事件：引擎句柄、LDF内容
        mEventDispatcher.dispatchEvent(10110,
                WKEvents.paramBuilder()
                        .add(10090, handler)
                        .add(10290, text)
                        .build());
    }

    /**
     * 生成SDF文件的回调<br>
     */
    @SuppressWarnings({"unused", "unused"})
    public static void onGeneratedSDFFile(int handler, int fileIndex, int paragraphIndex,
                                          int wordIndex, int charIndex, int pageCount, String text,
                                          boolean isLast, int endFileIndex, int endParagraphIndex, int endWordIndex,
                                          int endCharIndex) {
    }

    /**
     * 获取epub图片的区域 <br>
     */
    @SuppressWarnings({"unused", "unused"})
    public static int[] getEpubImageRect(int handler, String path, int width,
                                         int height) {
        // Returns null for every request; handler, path and size are ignored.
        return null;
    }

    /**
     * 获取epub的css文件 <br>
     */
    @SuppressWarnings("unused")
    public static String getEpubCssFile(int handler, String path) {
        return "";
    }

    /**
     * 异常退出排版的处理回调 <br>
     */
    @SuppressWarnings("unused")
    public static void onAbortLayoutingWithError(int handler, int error, String message) {
        // Only the logging depends on DEBUG; the event below is dispatched either way.
        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onAbortLayoutingWithError(handle: %s, error: %s, message: %s)",
                    handler, error, message));

        }
        // 派发排版异常事件：引擎句柄、错误码、信息
        mEventDispatcher.dispatchEvent(10030,
                WKEvents.paramBuilder()
                        .add(10090, handler)
                        .add(10100, error)
                        .add(10110, message).build());
    }

    /**
     * 绑定绘制图片的回调<br>
     *
     * @param handler     引擎的句柄或id
     * @param screenIndex 屏幕下标
     * @param fileIndex   文件下标
     * @param imageType   图片类型
     * @param x           图片起始的x坐标
     * @param y           图片起始的y坐标
     * @param width       图片宽度
     * @param height      图片高度
     * @param sourceWidth 图片原始宽度
     * @param data        图片数据
     */
    @SuppressWarnings("unused")
    public static void onBindImageView(int handler, int screenIndex, int fileIndex, int imageType, int x, int y, int width, int height, int sourceWidth, String data) {
        if (DEBUG) {
            LogUtil.i(
                    LOG_TAG,
                    String.format(
                            "onBindImageView"
                                    + "(handle: %s, screenIndex: %s,fileIndex: %s,imageType: %s,x: %s, y: %s, width: %s, height: %s, width: %s, url: %s)",
                            handler, screenIndex, fileIndex, imageType, x, y, width, height, sourceWidth, data));
        }
        // Packs the image's engine handle, screen and file indices, type, drawn box, original
        // width and raw data string under numeric keys, tagged with TYPE_RESOURCE_IMAGE.
        // sourceWidth travels separately from the drawn width, so a listener can compare the two.
        mEventDispatcher.dispatchEvent(10070,
                WKEvents.paramBuilder()
                        .add(10090, handler)
                        .add(10020, screenIndex)
                        .add(10160, fileIndex)
                        .add(10151, imageType)
                        .add(10120, x)
                        .add(10130, y)
                        .add(10140, width)
                        .add(10150, height)
                        .add(10490, sourceWidth)
                        .add(10170, TYPE_RESOURCE_IMAGE)
                        .add(10180, data).build());
    }

    /***
     * 绑定画廊
     *
     * @param handler
     * @param screenIndex
     * @param x
     * @param y
     * @param width
     * @param height
     * @param coverIndex
     * @param data
     */
    @SuppressWarnings("unused")
    public static void onBindGalleryView(int handler, int screenIndex, int x, int y,
                                         int width, int height, int coverIndex, String data) {
    }

    /***
     * 绑定注释的回调 <br>
     */
    @SuppressWarnings({"unused", "unused"})
    public static void onBindAnnotationView(int handler, int screenIndex, int x, int y,
                                            int width, int height, int fonsize, int preboxfonsize,
                                            String data, String fontname, String preboxfontname) {
    }

    /***
     * 绑定绘制按钮
     *
     * @param handler
     * @param screenIndex
     * @param fileIndex
     * @param x
     * @param y
     * @param width
     * @param height
     * @param data
     */
    @SuppressWarnings("unused")
    public static void onBindButtonView(int handler, int screenIndex,
                                        int fileIndex, int x, int y, int width, int height, String data) {
    }

    /***
     * 绑定代码按钮
     */
    @SuppressWarnings("unused")
    public static void onBindCodeButtonView(int handler, int screenIndex, int fileIndex, int x, int y,
                                            int width, int height, int fullX, int fullY, int fullWidth,
                                            int fullHeight, int bkgColor, String data) {
    }

    /***
     * 绑定链接<br/>
     *
     * @param handler
     * @param screenIndex
     * @param fileIndex
     * @param x
     * @param y
     * @param width
     * @param height
     */
    @SuppressWarnings("unused")
    public static void onBindHrefView(int handler, int screenIndex, int fileIndex, int x, int y, int width, int height, int bkgColor, int id, int extendWidth, int extendHeight, String data) {
    }

    /***
     * 编辑标注回调<br/>
     *
     * @param handler
     * @param screenIndex
     * @param rects
     * @param selectString
     * @param headBeforeTailAfter
     * @param operationType
     * @param notationTag
     */
    @SuppressWarnings("unused")
    public static void onEditNotation(int handler, int screenIndex,
                                      int[][] rects, String selectString, boolean headBeforeTailAfter, int operationType,
                                      int notationTag) {
    }


    /***
     * 渲染高亮回调<br>
     */
    @SuppressWarnings("unused")
    public static void onBindNotationView(int handler, int screenIndex,
                                          int[][] rects, int notationTag,
                                          String selectString, boolean haveCustomStr) {
    }

    /***
     * 分享区域回调<br>
     */
    @SuppressWarnings("unused")
    public static void onBindShareView(int handler, int[][] rect) {
    }

    /***
     * 划线点回调
     *
     * @param handler
     * @param offsetInfo
     * @param screenIndex
     * @param haveCustomStr 是否带自定义内容
     */
    @SuppressWarnings("unused")
    public static void onBindLinemarkPoint(int handler, int[] offsetInfo, int screenIndex, int y, int h,
                                           int notationTag, boolean haveCustomStr, String selectString) {
    }

    /***
     * 编辑选中区域回调<br>
     */
    @SuppressWarnings("unused")
    public static void onEditSelection(int handler, int screenIndex, int[][] rects, int operationType,
                                       boolean headBeforeTailAfter) {
    }

    /***
     * 保存标记回调<br>
     */
    @SuppressWarnings("unused")
    public static void onSaveNotationInfo(int handler, int screenIndex, int[] offsetInfo, int notationTag,
                                          boolean haveCustomStr, String selectString, int[] deleteTags,
                                          boolean deleteCurrentNotation, boolean validNotation) {
    }

    /**
     * 需要其他图书文件分页的回调<br>
     *
     * @param handler
     * @param bookIndex
     */
    @SuppressWarnings("unused")
    public static void onNeedOtherBookFilePaging(int handler, int bookIndex) {
    }

    /**
     * 需要其他LDF文件的回调 <br>
     */
    @SuppressWarnings("unused")
    public static void onNeedOtherLdfFile(int handler, int screenIndex) {
    }

    /***
     * 申请下一个文件的回调<br>
     *
     * @param handler
     * @param bookIndex
     */
    @SuppressWarnings("unused")
    public static void onNeedOtherBookFile(int handler, int bookIndex) {
    }

    /***
     * 初始化native层 <br>
     */
    @SuppressWarnings("unused")
    public static native void initNative();

    /**
     * 平台级释放排版库<br>
     */
    public static void free() {
        // Only the context is cleared. initCompleted, the dispatcher, the caches and the loaded
        // library all remain, so the next init goes through the repeat branch and just stores the
        // new context.
        mApplicationContext = null;
    }


    /**
     * Registers a listener for a numeric event id. It needs a prior successful init, because
     * mEventDispatcher is null until then.
     */
    public static void addEventHandler(int eventName, EventHandler handler) {
        mEventDispatcher.addEventHandler(eventName, handler);
    }

    /**
     * Has an empty body; onDrawNTextInRect below takes the same parameters and does the drawing.
     */
    public static void onDrawNTextInRectOld(WKGContext ptr, int x, int y, int width, int height, int fixX, String char_str, String style_str, int font_size, boolean font_bold, boolean font_italic, boolean hasStrike, int color) {

    }

    /***
     * 自带的平台绘制文字方法<br>
     *
     * @param ptr
     * @param page_offset_x rect.left
     * @param line_offset_y rect.top
     * @param maxWidth      rect.width
     * @param maxHeight     height
     * @param fixX          字间距（百分之一），为0时整体绘制
     * @param char_str      文字
     * @param style_str     字体
     * @param font_size     字体大小
     * @param font_bold     是否加粗
     * @param font_italic   是否倾斜
     * @param hasStrike     是否带下划线
     * @param color         字体颜色
     */
    public static void onDrawNTextInRect(WKGContext ptr, int page_offset_x, int line_offset_y, int maxWidth, int maxHeight, int fixX, String char_str, String style_str, int font_size, boolean font_bold, boolean font_italic, boolean hasStrike, int color) {
        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onDrawNTextInRect(x: %s, y: %s, width: %s,"
                            + " height: %s, fixX: %s, text: %s, family: %s, size: %s, bold: %s, italic: %s,"
                            + " color: %s, scale: %s)", page_offset_x, line_offset_y,
                    maxWidth, maxHeight, fixX, char_str, style_str, font_size, font_bold,
                    font_italic, color, scale));
        }

        // font_size is multiplied by density here and isScale is false, so the Paint receives the
        // already-scaled pixel size. For example, size 16 at density 2 gives a 32 px text size.
        Paint paint = getDrawNTextInRectPaint(style_str, font_size * scale,
                font_bold, font_italic, hasStrike, color, false);
        Canvas canvas = ptr.getCanvas();
        // With zero spacing the whole string is drawn in one call, and the platform's own glyph
        // advances decide where each character falls.
        if (fixX == 0) {
            // Layout coordinates get the context's left and top offsets added, then are multiplied
            // by density. The baseline sits font_size below the line top. For example, top offset
            // 0, line_offset_y 100 and font_size 16 at density 2 gives y = (0+100+16)*2 = 232.
            canvas.drawText(char_str,
                    (ptr.getLeftOffset() + page_offset_x) * scale,
                    (ptr.getTopOffset() + line_offset_y + font_size) * scale,
                    paint);
        } else {
            float xoffset = 0;
            if (fixX != 0) {
                xoffset = fixX;
            }
            float fontSize = font_size;
            // x and y stay in layout units here and are scaled only at each draw, so the letter
            // spacing is scaled by density along with them.
            float x = ptr.getLeftOffset() + page_offset_x;
            float y = ptr.getTopOffset() + line_offset_y + font_size;
            // fixX is in hundredths of a unit: fixX 150 becomes a letterSpace of 1.5.
            float letterSpace = xoffset / 100.0f;

            int length = char_str.length();
            // Each character is drawn on its own, and the pen moves by font_size plus letterSpace,
            // treating every glyph as font_size wide. With font_size 20 and fixX 150, successive
            // characters start 21.5 units apart, which is 43 pixels at density 2.
            for (int i = 0; i < length; i++) {
                canvas.drawText(char_str, i, i + 1,
                        x * scale,
                        y * scale, paint);
                x += letterSpace + fontSize;
            }
        }
        // In debug mode each text run is outlined with a 1-unit rectangle whose colour alternates
        // between calls, so neighbouring runs can be told apart. The outline starts 2 units right
        // of the text origin.
        if (DEBUG) {
            if (lastColor == redColor) {
                lastColor = greenColor;
            } else {
                lastColor = redColor;
            }
            onDrawRect(ptr, page_offset_x + 2, line_offset_y, maxWidth,
                    maxHeight, lastColor, 1);
        }
    }

    /**
     * Reconfigures and returns the one shared Paint instead of allocating one per call, so its
     * settings hold only until the next call. With isScale true the size is treated as dip and
     * converted through DeviceUtils.dip2px; otherwise it is used as pixels.
     */
    private static Paint getDrawNTextInRectPaint(String fontFamily,
                                                 float fontSize, boolean isBold, boolean isitalic, boolean hasStrike,
                                                 int fontColor, boolean isScale) {
        // Anti-aliasing and the typeface are applied only when the Paint is first created; later
        // calls leave the typeface as it is.
        if (mDrawNTextInRectPaint == null) {
            mDrawNTextInRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mDrawNTextInRectPaint.setAntiAlias(true);

            if (defaultTypeface != null) {
                mDrawNTextInRectPaint.setTypeface(defaultTypeface);
            } else {
                mDrawNTextInRectPaint.setTypeface(Typeface.DEFAULT);
            }
        }

        // If the colour cannot be parsed, the exception is swallowed and the Paint keeps the
        // colour from its previous use.
        try {
            mDrawNTextInRectPaint.setColor(ColorUtil.parseInt(mApplicationContext,
                    fontColor));
        } catch (NumberFormatException e) {
        }
        // Set on every call so an underline from one text run does not carry over into the next.
        mDrawNTextInRectPaint.setUnderlineText(hasStrike);

        mDrawNTextInRectPaintBold = isBold;
        mDrawNTextInRectPaintItalic = isitalic;
        mDrawNTextInRectPaintFamily = fontFamily;
        mDrawNTextInRectPaintSize = fontSize;
        if (isScale) {
            mDrawNTextInRectPaint.setTextSize(DeviceUtils.dip2px(mApplicationContext, fontSize));
        } else {
            mDrawNTextInRectPaint.setTextSize(fontSize);
        }
        // Italic is produced by a horizontal skew of -0.35, and bold by fake-bold stroking below.
        // Both are reset explicitly for plain text because the Paint is reused.
        if (isitalic) {
            mDrawNTextInRectPaint.setTextSkewX(-0.35f);
        } else {
            mDrawNTextInRectPaint.setTextSkewX(0f);
        }
        mDrawNTextInRectPaint.setFakeBoldText(isBold);

        return mDrawNTextInRectPaint;
    }

    /**
     * 平台级绘制直线<br>
     *
     * @param ptr       绘制区域的上下文
     * @param page_x1   起始点x坐标
     * @param page_y1   起始点y坐标
     * @param page_x2   终点x坐标
     * @param page_y2   终点y坐标
     * @param lineColor 线的颜色
     * @param lineWidth 线的宽度
     */
    public static void onDrawLine(WKGContext ptr, int page_x1, int page_y1,
                                  int page_x2, int page_y2, int lineColor, int lineWidth) {
        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onDrawLine(x: %s, y: %s, x2: %s, y2: %s,"
                            + " color: %s, lineWidth: %s)", page_x1, page_y1, page_x2, page_y2, lineColor,
                    lineWidth));
        }
        // A new Paint is made per call. If ColorUtil.parseInt throws NumberFormatException,
        // control leaves the try before drawLine, so nothing is drawn for that call.
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Unlike text, line endpoints go through DeviceUtils.dip2px instead of a multiply by
            // scale, and are truncated to whole pixels after the context offsets are added.
            int left = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getLeftOffset() + page_x1);
            int top = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getTopOffset() + page_y1);
            int right = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getLeftOffset() + page_x2);
            int bottom = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getTopOffset() + page_y2);

            paint.setColor(ColorUtil.parseInt(mApplicationContext, lineColor));
            // Stroke width goes through the same conversion, so lineWidth is in the same units as
            // the coordinates.
            paint.setStrokeWidth(DeviceUtils.dip2px(mApplicationContext, lineWidth));
            paint.setStyle(Paint.Style.STROKE);
            ptr.getCanvas().drawLine(left, top, right, bottom, paint);
        } catch (NumberFormatException e) {

        }
    }

    /**
     * 平台级绘制填充矩形<br>
     *
     * @param ptr         绘制区域的上下文
     * @param page_x1     起始点x坐标
     * @param page_y1     起始点y坐标
     * @param page_x2     宽度
     * @param page_y2     高度
     * @param fillRectClr 填充的颜色
     */
    public static void onFillRect(WKGContext ptr, int page_x1, int page_y1, int page_x2, int page_y2, int fillRectClr) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The colour and all four conversions share one try. If parseInt throws, the coordinates
        // stay in unconverted layout units and the Paint keeps its default colour, and the
        // rectangle is still drawn.
        try {
            paint.setColor(ColorUtil.parseInt(mApplicationContext, fillRectClr));

            page_x1 = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getLeftOffset() + page_x1);
            page_y1 = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getTopOffset() + page_y1);
            // page_x2 and page_y2 are a width and a height, so only the origin gets the context
            // offset. For example, offsets (10,20), x1 5, y1 5 and width 100 at a 1:1 conversion
            // give left 15, top 25 and right 115.
            page_x2 = (int) DeviceUtils.dip2px(mApplicationContext, page_x2);
            page_y2 = (int) DeviceUtils.dip2px(mApplicationContext, page_y2);
        } catch (NumberFormatException e) {

        }

        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onFillRect(x: %s, y: %s, x2: %s,"
                    + " y2: %s, color: %s)", page_x1, page_y1, page_x2, page_y2, fillRectClr));
        }
        RectF rect = new RectF();
        rect.left = page_x1;
        rect.top = page_y1;
        rect.right = page_x1 + page_x2;
        rect.bottom = page_y1 + page_y2;
        // Zero corner radii make drawRoundRect draw a plain rectangle, filled because a new
        // Paint's style defaults to FILL.
        ptr.getCanvas().drawRoundRect(rect, 0, 0, paint);
    }

    public static void onDrawRect(WKGContext ptr, int page_x1, int page_y1,
                                  int page_x2, int page_y2, int rectColor) {
        // Uses a default outline width of 5 units, which the overload below converts to pixels.
        onDrawRect(ptr, page_x1, page_y1, page_x2, page_y2, rectColor, 5);
    }

    /**
     * 平台级绘制空心矩形<br>
     *
     * @param ptr       绘制区域的上下文
     * @param page_x1   起始点x坐标
     * @param page_y1   起始点y坐标
     * @param page_x2   宽度
     * @param page_y2   高度
     * @param rectColor 框线的颜色
     * @param width     框线的宽度
     */
    public static void onDrawRect(WKGContext ptr, int page_x1, int page_y1,
                                  int page_x2, int page_y2, int rectColor, int width) {
        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onDrawRect(x: %s, y: %s, x2: %s,"
                    + " y2: %s, color: %s)", page_x1, page_y1, page_x2, page_y2, rectColor));
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is converted to pixels the same way as the coordinates.
        paint.setStrokeWidth(DeviceUtils.dip2px(mApplicationContext, width));

        try {
            // An unparsable colour leaves the Paint at its default colour, and the outline is
            // still drawn afterwards.
            paint.setColor(ColorUtil.parseInt(mApplicationContext, rectColor));
        } catch (NumberFormatException e) {

        }

        // Same conversion as onFillRect: the origin gets the context offset and is then converted;
        // width and height are converted alone and added to the origin.
        page_x1 = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getLeftOffset() + page_x1);
        page_y1 = (int) DeviceUtils.dip2px(mApplicationContext, ptr.getTopOffset() + page_y1);
        page_x2 = (int) DeviceUtils.dip2px(mApplicationContext, page_x2);
        page_y2 = (int) DeviceUtils.dip2px(mApplicationContext, page_y2);

        RectF rect = new RectF();
        rect.left = page_x1;
        rect.top = page_y1;
        rect.right = page_x1 + page_x2;
        rect.bottom = page_y1 + page_y2;

        ptr.getCanvas().drawRoundRect(rect, 0, 0, paint);
    }

    /**
     * Builds a WKPosition from a file, paragraph and word index, logging the indices only in debug
     * mode.
     */
    public static WKPosition onCreateWKPosition(int fileIndex, int paragraphIndex, int wordIndex) {
        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onCreateWKPosition(fileIndex: %s, paragraphIndex: %s,"
                    + " wordIndex: %s)", fileIndex, paragraphIndex, wordIndex));
        }
        return new WKPosition(fileIndex, paragraphIndex, wordIndex);
    }

    /**
     * Builds a WKBookmark from the book URI, a three-part file, paragraph and word position, and
     * the content text.
     */
    public static WKBookmark onCreateWKBookmark(String bookUri, int fileIndex, int paragraphIndex, int wordIndex,
                                                String content) {
        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onCreateWKBookmark(fileIndex: %s, paragraphIndex: %s,"
                    + " wordIndex: %s, content: %s)", fileIndex, paragraphIndex, wordIndex, content));
        }
        return new WKBookmark(bookUri, fileIndex, paragraphIndex, wordIndex, content);
    }

    /**
     * Builds a WKLayoutCoreSwap for a begin and end page index; the debug message calls it swap
     * info.
     */
    public static WKLayoutCoreSwap onCreateWKLayoutCoreSwap(int beginPageIndex, int endPageIndex) {
        if (DEBUG) {
            LogUtil.i(LOG_TAG, String.format("onCreateSwapInfo(beginPageIndex: %s, endPageIndex: %s)",
                    beginPageIndex, endPageIndex));
        }
        return new WKLayoutCoreSwap(beginPageIndex, endPageIndex);
    }

    /***
     * 页面类型状态回调
     *
     * @param handlerId
     * @param pageType
     * @param screenIndex
     * @param fileIndex
     */
    @SuppressWarnings("unused")
    public static void onBindPageTypeState(int handlerId, int pageType, int screenIndex, int fileIndex) {

    }

    /***
     * 当前页是否为全屏方式的回调
     *
     * @param handlerId
     * @param screenIndex
     * @param isFullScreen 是否排满全屏
     */
    @SuppressWarnings("unused")
    public static void onBindFullViewState(int handlerId, int screenIndex, boolean isFullScreen) {

    }

    /***
     * 广告页绑定回调
     *
     * @param handlerId
     * @param screenIndex
     */
    @SuppressWarnings("unused")
    public static void onBindAdvertisementPage(int handlerId, int screenIndex) {
    }

    /***
     * 封面页绑定回调
     *
     * @param handlerId
     * @param screenIndex
     */
    @SuppressWarnings("unused")
    public static void onBindCoverPage(int handlerId, int screenIndex, boolean isFullScreen, String url) {
    }

}
