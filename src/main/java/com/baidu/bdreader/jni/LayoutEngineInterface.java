/*
 * Wraps one native layout engine per instance, identified by an integer handle from a static
 * counter. Each instance is registered in a static map when it is created. One shared router
 * handler is attached to the native dispatcher for every event type a caller subscribes to; it
 * finds the instance by the handle carried in each event and re-dispatches the event to that
 * instance. Text and LDF input reach the engine through temporary cache files named after the
 * handle. Views mark their tag as detached, and releaseDetachedView later frees every registered
 * engine whose tag was marked.
 */
package com.baidu.bdreader.jni;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.bdreader.model.WKGContext;
import com.baidu.commonx.reader.consts.ReaderConsts;
import com.baidu.commonx.reader.event.EventBaseObject;
import com.baidu.commonx.reader.event.EventHandler;
import com.baidu.commonx.reader.model.WKLayoutStyle;
import com.baidu.commonx.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * 排版引擎的Java封装：一个实例对应排版库中的一个引擎（句柄）。<br>
 * 排版库的事件都经LayoutEngineNative的全局分发器派发，这里按事件中的引擎句柄(10090)转给所属实例，
 * 因此每个实例只收到自己引擎的事件。
 */
public class LayoutEngineInterface extends EventBaseObject {
    private static final String LOG_TAG = "LayoutEngineInterface";

    /**
     * Handles start at 1 because the counter is pre-incremented. This counter and
     * sDetachedViewTags are both guarded by the sEngines lock.
     */
    private static int sLastHandle = 0;
    // 仍在使用的引擎，按句柄
    private static final Map<Integer, LayoutEngineInterface> sEngines = new HashMap<Integer, LayoutEngineInterface>();
    // 已离开窗口的View的标记
    private static final Set<String> sDetachedViewTags = new HashSet<String>();

    /**
     * 在全局分发器上按事件类型只注册一次，把事件转给句柄所属的实例
     */
    private static final EventHandler sEngineRouter = new EventHandler() {
        @Override
        public void onEvent(int eventType, Object data) {
            LayoutEngineInterface engine;
            synchronized (sEngines) {
                // The event data is cast to a Hashtable and its handle entry is looked up. The map
                // keys are Integer, so only an Integer entry can match. Events for freed or
                // unregistered handles find no engine and are dropped at the null check.
                engine = sEngines.get(((Hashtable<?, ?>) data).get(10090));
            }
            if (engine != null) {
                // Dispatching after the synchronized block means handlers do not run while
                // sEngines is held.
                engine.dispatchEvent(eventType, data);
            }
        }
    };

    private final int mHandle;
    private final WKLayoutStyle mLayoutStyle;
    private final String mViewTag;

    private LayoutEngineInterface(int handle, WKLayoutStyle layoutStyle, String viewTag) {
        mHandle = handle;
        mLayoutStyle = layoutStyle;
        mViewTag = viewTag;
    }

    public static boolean init(Context context) {
        return LayoutEngineNative.init(context);
    }

    /**
     * 创建排版引擎：页宽取自样式（dip），页高为样式的高度
     *
     * @return 引擎，排版库创建失败时为null
     */
    public static LayoutEngineInterface create(WKLayoutStyle layoutStyle, String css, String viewTag) {
        int handle;
        synchronized (sEngines) {
            // The handle is allocated under the lock, so concurrent creates never get the same
            // one.
            handle = ++sLastHandle;
        }
        // A nonzero native result means failure. The handle is then never registered and never
        // reused.
        if (LayoutEngineNative.createLayoutEngine(handle, false, layoutStyle.getScreenWidth(),
                layoutStyle.getScreenHeight(), ReaderConsts.PADDING_LEFT, ReaderConsts.PADDING_TOP, false) != 0) {
            return null;
        }
        // Until the put below, events carrying this handle find no instance and are dropped.
        LayoutEngineNative.engineSetCssStyle(handle, css);
        LayoutEngineInterface engine = new LayoutEngineInterface(handle, layoutStyle, viewTag);
        synchronized (sEngines) {
            sEngines.put(handle, engine);
        }
        return engine;
    }

    @Override
    public void addEventHandler(int eventType, EventHandler eventHandler) {
        super.addEventHandler(eventType, eventHandler);
        // Besides this instance's own handler, the shared router is registered on the native
        // dispatcher for the same event type. The router passes each event only to the instance
        // that owns the event's handle.
        LayoutEngineNative.addEventHandler(eventType, sEngineRouter);
    }

    /**
     * 排版一段文本：排版库只读文件，文本先写入缓存文件
     */
    public void requestLayoutWithBookmark(String content) {
        // The cache file is named from the handle, e.g. handle 3 writes wkgdi_3.txt, so each
        // engine has its own file.
        File file = writeFile(".txt", content);
        LayoutEngineNative.engineStartLayoutingWithBookmark(mHandle, file.getAbsolutePath(), 0, 0, 0, 0,
                mLayoutStyle.getScreenWidth());
        // The file is deleted as soon as the native call returns and does not stay in the cache
        // directory.
        file.delete();
    }

    /**
     * 输出LDF（事件10110），返回排版高度（dip）
     */
    public int forceLdfOutputWithHeight() {
        return LayoutEngineNative.engineForceLdfOutputWithHeight(mHandle);
    }

    /**
     * 把排版得到的LDF文本交给本引擎绘制：经LDF缓存文件读入
     */
    public void assign(String ldfText) {
        // Uses the same per-handle name with the .ldf suffix and deletes the file once the native
        // read call returns.
        File file = writeFile(".ldf", ldfText);
        LayoutEngineNative.engineReadLDFCacheFile(mHandle, file.getAbsolutePath(), 0);
        file.delete();
    }

    /**
     * 绘制contentRect（dip）内的内容
     */
    public boolean drawRect(Canvas canvas, Point origin, Rect contentRect) {
        // WKGContext carries the canvas and origin through the native renderer to the drawing
        // callbacks. The rectangle is passed as left, top, width and height.
        return LayoutEngineNative.engineStartRectRendering(mHandle, new WKGContext(canvas, origin.x, origin.y),
                contentRect.left, contentRect.top, contentRect.width(), contentRect.height());
    }

    /**
     * 标记本引擎所属的View已离开窗口，其引擎在releaseDetachedView时释放
     */
    public void setDetachedViewTag() {
        synchronized (sEngines) {
            // Only records the tag; nothing is freed until releaseDetachedView runs. Every engine
            // created with the same tag is then freed.
            sDetachedViewTags.add(mViewTag);
        }
    }

    /**
     * 释放已离开窗口的View的全部引擎（绘制与排版）
     */
    public static void releaseDetachedView() {
        // Engines are collected first and freed after the lock is released. free itself locks
        // sEngines and removes the entry, which would otherwise change the map while it is being
        // iterated.
        ArrayList<LayoutEngineInterface> detached = new ArrayList<LayoutEngineInterface>();
        synchronized (sEngines) {
            for (LayoutEngineInterface engine : sEngines.values()) {
                if (sDetachedViewTags.contains(engine.mViewTag)) {
                    detached.add(engine);
                }
            }
            // Tags are cleared even when no engine matched. A tag marked before its engines exist
            // therefore does not free them on a later call.
            sDetachedViewTags.clear();
        }
        for (LayoutEngineInterface engine : detached) {
            engine.free();
        }
    }

    public void cancel() {
        // Cancels pending work of this engine only; the engine stays registered and usable.
        LayoutEngineNative.engineCancelAllTask(mHandle);
    }

    /**
     * 只释放本引擎，排版库和其他引擎不受影响
     */
    public void free() {
        // Unregistering first stops the router from delivering events for this handle before the
        // native engine is freed.
        synchronized (sEngines) {
            sEngines.remove(mHandle);
        }
        // Only this instance's handlers are removed. The shared router stays on the native
        // dispatcher and simply finds no engine for this handle.
        removeEventHandler();
        LayoutEngineNative.freeLayoutEngine(mHandle);
    }

    /**
     * 排版库读写的文件都是UTF-16LE文本
     */
    private File writeFile(String suffix, String text) {
        // Depends on LayoutEngineNative.mApplicationContext already being set. The file goes in
        // the app cache directory under a name derived from the handle.
        File file = new File(LayoutEngineNative.mApplicationContext.getCacheDir(), "wkgdi_" + mHandle + suffix);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-16LE"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On an IOException only a log line is written, and the caller still receives the
            // File.
            LogUtil.e(LOG_TAG, "write " + file + " error");
        }
        return file;
    }
}
