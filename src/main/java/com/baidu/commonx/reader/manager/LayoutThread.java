/*
 * Runs one layout job on a private HandlerThread. start posts a runnable that frees any earlier
 * layout engine, creates a new one from the stored style, CSS and view tag, requests layout of the
 * content and forces LDF output. The engine's ldfOutput events are re-dispatched to this object's
 * listeners. After that, layoutHeight is dispatched with the returned height, or 10040 with empty
 * params when the content is empty. The runnable and cancel both synchronize on this object, so
 * cancel either waits for a running job or makes a pending one return early through mCancelled.
 */
package com.baidu.commonx.reader.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bdreader.jni.LayoutEngineInterface;
import com.baidu.commonx.reader.event.EventBaseObject;
import com.baidu.commonx.reader.event.EventHandler;
import com.baidu.commonx.reader.model.LayoutFields;
import com.baidu.commonx.reader.model.WKEvents;
import com.baidu.commonx.reader.model.WKLayoutStyle;
import com.baidu.commonx.reader.utils.VersionUtils;
import com.baidu.commonx.util.LogUtil;

import java.util.Hashtable;

/**
 * 排版，排版数据线程
 * 
 * 
 */
public class LayoutThread extends EventBaseObject {

    private static final boolean DEBUG = false;
    private static final String LOG_TAG = "LayoutThread";
    private LayoutEngineInterface mLayoutEngineInterface;

    private WKLayoutStyle mLayoutStyle = null;
    private String mCssContent = null;
    private String mContent = null;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private String mViewTag;
    /**
     * Volatile because cancel sets it on another thread while the runnable reads it on the handler
     * thread; start clears it.
     */
    private volatile boolean mCancelled = false;

    public LayoutThread(WKLayoutStyle layoutStyle, String cssContent, String content, String viewTag) {
        mLayoutStyle = layoutStyle;
        mCssContent = cssContent;
        mContent = content;
        mViewTag = viewTag;
    }

    /**
     * 初始化引擎数据
     */
    public void init() {

        EventHandler handler = new EventHandler() {

            @Override
            public void onEvent(int eventType, Object data) {
                // Only ldfOutput is forwarded. Its payload is cast to Hashtable first, so a
                // payload of another type would throw ClassCastException.
                Hashtable<Object, Object> params = (Hashtable<Object, Object>) data;
                if (WKEvents.ldfOutput == eventType) {
                    dispatchEvent(eventType, params);
                }
            }
        };

        mLayoutEngineInterface = LayoutEngineInterface.create(mLayoutStyle, mCssContent, mViewTag);
        mLayoutEngineInterface.addEventHandler(WKEvents.ldfOutput, handler);
    }

    private void initHandler() {
        // Builds a new HandlerThread when none exists or the old one's thread is no longer alive,
        // so start can be called again after cancel.
        if (mHandler == null || !mHandler.getLooper().getThread().isAlive()) {
            mHandlerThread = new HandlerThread("LayoutThread");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * 启动排版线程
     */
    public void start() {
        mCancelled = false;
        initHandler();
        mHandler.post(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (LayoutThread.this) {
                if (mCancelled) {
                    return;
                }
                if (mLayoutEngineInterface != null) {
                    mLayoutEngineInterface.free();
                    mLayoutEngineInterface = null;
                }
                LayoutThread.this.init();
                // TextUtils.isEmpty also covers null content. No layout happens in that case, and
                // 10040 is sent with empty params instead of layoutHeight.
                if (TextUtils.isEmpty(mContent)) {
                    LayoutThread.this.dispatchEvent(10040, WKEvents.paramBuilder().build());
                } else {
                    if (mLayoutEngineInterface != null) {
                        mLayoutEngineInterface.requestLayoutWithBookmark(mContent);
                        // layoutHeight is dispatched only when an engine exists, carrying this
                        // returned value under LayoutFields.height.
                        int layoutHeight = mLayoutEngineInterface.forceLdfOutputWithHeight();
                        LayoutThread.this.dispatchEvent(WKEvents.layoutHeight,
                                WKEvents.paramBuilder().add(LayoutFields.height, layoutHeight)
                                        .build());
                    }
                }
            }
        }
    };

    /**
     * 取消排版任务
     */
    @SuppressLint("NewApi")
    public synchronized void cancel() {
        try {
            // Set first, so a runnable that is still queued returns without creating an engine.
            mCancelled = true;
            if (mLayoutEngineInterface != null) {
                // Listeners are removed only while an engine exists; if cancel runs before the
                // first job, the registered handlers stay.
                removeEventHandler();
                mLayoutEngineInterface.free();
                mLayoutEngineInterface = null;
            }
            if (mHandlerThread != null) {
                // quitSafely (API 18+) lets messages that are already due run before stopping.
                // Older versions fall back to Looper.quit, which discards pending messages.
                if (VersionUtils.hasJellyBeanMR2()) {
                    mHandlerThread.quitSafely();
                } else {
                    Looper looper = mHandlerThread.getLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        } catch (Error e) {
            // Any Error thrown above falls back to quitting the looper directly.
            Looper looper = mHandlerThread.getLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }
}
