/*
 * Runs a two-engine pipeline for one view. open creates a draw engine, and layoutBook starts a
 * LayoutThread that lays out the stored content on its own thread. When the layout side emits
 * ldfOutput, its text is assigned into the draw engine, after which draw can render. Layout height
 * and empty-content events are re-dispatched to this object's listeners, and draw event 10070 is
 * re-dispatched on the UI thread. open must come before layoutBook, because layout needs the
 * stored CSS and content, and text is assigned only while a draw engine exists; cancel stops both
 * sides.
 */
package com.baidu.commonx.reader.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.bdreader.jni.LayoutEngineInterface;
import com.baidu.commonx.reader.event.EventBaseObject;
import com.baidu.commonx.reader.event.EventHandler;
import com.baidu.commonx.reader.model.LayoutFields;
import com.baidu.commonx.reader.model.WKEvents;
import com.baidu.commonx.reader.model.WKLayoutStyle;
import com.baidu.commonx.util.LogUtil;

import java.util.Hashtable;

/**
 * LDF格式内容控制类。
 * 
 * 
 */
public class LayoutManager extends EventBaseObject {
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = "LayoutManager";
    private static final int MAX_ALLOW_RETRY = 5;
    /**
     * Number of retries granted by canRetry since the last resetRetry.
     */
    private int retryTag = 0;
    private LayoutThread mLayoutThread = null;
    private LayoutEngineInterface mDrawEngineInterface = null;
    private Context mApplicationContext = null;
    private WKLayoutStyle mLayoutStyle = null;
    private String mCssContent = null;
    private String mContent = null;
    private String mViewTag;
    /**
     * Cleared when each layoutBook run starts and set once LDF text reaches the draw engine.
     * release frees the detached view only when it is true.
     */
    private boolean isFinishDraw = false;

    // 所有LayoutManager共用的排版调度线程
    private static Handler mHandler = null;
    /**
     * Becomes true on the first successful assign in handleLdfOutput; nothing in this class sets
     * it back to false.
     */
    private boolean mAssignLdfText = false;

    /**
     * 是否已向绘制引擎写入LDF文本
     * 
     * @return 是否已写入LDF文本
     */
    public boolean getAssignLdfTextState() {
        return mAssignLdfText;
    }

    public void resetRetry() {
        retryTag = 0;
    }

    /**
     * Grants at most MAX_ALLOW_RETRY retries. With retryTag at 0 through 4 it increments and
     * returns true, so the sixth call after resetRetry returns false.
     */
    public boolean canRetry() {
        if (retryTag < MAX_ALLOW_RETRY) {
            retryTag++;
            return true;
        }
        return false;
    }

    public LayoutManager(Context applicationContext, String viewTag) {
        mApplicationContext = applicationContext;
        mViewTag = viewTag;
    }

    /**
     * Lazily creates the HandlerThread behind the static mHandler, which every LayoutManager
     * shares. If that thread has died, the Handler is dropped and the method calls itself to build
     * a new one.
     */
    private synchronized Handler getPrivateHandler() {
        if (mHandler == null) {
            HandlerThread hThread = new HandlerThread("LayoutManager");
            hThread.start();
            mHandler = new Handler(hThread.getLooper());
        } else {
            boolean isAlive = mHandler.getLooper().getThread().isAlive();
            if (!isAlive) {
                mHandler = null;
                return getPrivateHandler();
            }
        }

        return mHandler;
    }

    /**
     * 绘制引擎初始化
     */
    private void initEngines() {
        LayoutEngineInterface.init(mApplicationContext);

        mDrawEngineInterface = LayoutEngineInterface.create(mLayoutStyle, mCssContent, mViewTag);
        if (mDrawEngineInterface == null) {
            LogUtil.i(LOG_TAG, "initengines error");
        } else {
            // Registers for both 10070 and 10080, but mDrawEventHandler forwards only 10070.
            mDrawEngineInterface.addEventHandler(10070, mDrawEventHandler);
            mDrawEngineInterface.addEventHandler(10080, mDrawEventHandler);
        }
    }

    /**
     * 绘制回调函数，同意回调函数处理。
     */
    private EventHandler mDrawEventHandler = new EventHandler() {

        @Override
        public void onEvent(int eventType, Object data) {

            if (10070 == eventType) {
                // Sent with dispatchToUiThread true, so this manager's listeners receive it on the
                // main thread.
                dispatchEvent(eventType, data, true);
            }
        }
    };

    /**
     * 释放detachView
     */
    public void release() {
        // Marks the draw engine's view as detached. The static releaseDetachedView runs only after
        // layout output has been assigned.
        if (mDrawEngineInterface != null) {
            mDrawEngineInterface.setDetachedViewTag();
            if (isFinishDraw) {
                LayoutEngineInterface.releaseDetachedView();
            }
        }
    }

    public void cancel() {
        // 取消排版
        cancelLayoutThread();

        // 取消绘制
        if (mDrawEngineInterface != null) {
            // Pairs with the engine lock in handleLdfOutput. The field is nulled inside the lock,
            // so an assign already holding the lock finishes before free, and one arriving later
            // sees the field changed and returns false.
            synchronized (mDrawEngineInterface) {
                LayoutEngineInterface temp = mDrawEngineInterface;
                mDrawEngineInterface = null;
                temp.cancel();
                temp.free();
            }
        }
    }

    /**
     * 取消layout
     */
    private void cancelLayoutThread() {
        if (mLayoutThread != null) {
            // The field is cleared before cancel, so handleLdfOutput, which requires a non-null
            // mLayoutThread, assigns nothing until a new thread is stored.
            LayoutThread temp = mLayoutThread;
            mLayoutThread = null;
            if (temp != null) {
                temp.cancel();
            }
        }
    }

    /**
     * 打开书籍，传入css参数
     * 
     * @param cssContent
     * @param content
     */
    public void open(String cssContent, String content, WKLayoutStyle layoutStyle) {
        // Stores the inputs that startLayoutThreadAsync later hands to LayoutThread, then creates
        // the draw engine from the same style, CSS and view tag.
        mCssContent = cssContent;
        mContent = content;
        mLayoutStyle = layoutStyle;
        initEngines();
    }

    /**
     * layout 文本
     */
    public void layoutBook() {
        // async
        getPrivateHandler().post(new Runnable() {

            @Override
            public void run() {
                // Runs on the shared layout handler thread, so layoutBook calls are serialized,
                // and each one cancels the previous LayoutThread before starting its own.
                isFinishDraw = false;
                startLayoutThreadAsync();
            }
        });
    }

    private EventHandler mlayoutEventHandler = null;

    /**
     * 异步开启排版线程
     */
    private void startLayoutThreadAsync() {

        // 取消排版
        cancelLayoutThread();

        // 创建排版事件处理，并开启排版线程
        mlayoutEventHandler = new EventHandler() {

            @Override
            public void onEvent(int eventType, Object data) {
                // Events with null data are dropped before the cast, so listeners never get a null
                // payload from this path.
                if (data == null) {
                    return;
                }
                Hashtable<Object, Object> params = (Hashtable<Object, Object>) data;

                if (WKEvents.ldfOutput == eventType) {
                    // LDF数据格式
                    boolean result = handleLdfOutput(eventType, params);
                    // ldfPrepare is dispatched only when the text actually reached the draw
                    // engine; otherwise the output is dropped without any event.
                    if (result) {
                        dispatchEvent(WKEvents.ldfPrepare, data);
                        isFinishDraw = true;
                    }
                } else if (10040 == eventType) {
                    // 排版内容为空
                    dispatchEvent(eventType, data);
                } else if (WKEvents.layoutHeight == eventType) {
                    // 排版完成，携带排版高度
                    dispatchEvent(eventType, data);
                }
            }
        };

        // The handler above is built first, but nothing starts and no event is sent when open has
        // not supplied CSS and content.
        if (mApplicationContext == null || mCssContent == null || mContent == null) {
            LogUtil.i(LOG_TAG, "startLayoutThreadAsync error:mApplicationContext or mCssContent or "
                    + "mContent is null");
            return;
        }

        try {

            mLayoutThread = new LayoutThread(mLayoutStyle, mCssContent, mContent, mViewTag);
            if (mlayoutEventHandler != null && mLayoutThread != null) {
                mLayoutThread.addEventHandler(WKEvents.ldfOutput, mlayoutEventHandler);
                // 10020 is registered but has no branch in the handler above, so it is received
                // and ignored.
                mLayoutThread.addEventHandler(10020, mlayoutEventHandler);
                mLayoutThread.addEventHandler(10040, mlayoutEventHandler);
                mLayoutThread.addEventHandler(WKEvents.layoutHeight, mlayoutEventHandler);
                mLayoutThread.start();
            } else {
                LogUtil.e(LOG_TAG, "startLayoutThreadAsync error: mlayoutEventHandler or mLayoutThread is null");
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 处理文本内容
     * 
     * @param eventType
     * @param data
     * @return
     */
    protected boolean handleLdfOutput(int eventType, Hashtable<Object, Object> data) {
        // The field is read once into a local, so the null check, the lock and the assign all use
        // the same engine even if cancel nulls the field in between.
        LayoutEngineInterface engine = mDrawEngineInterface;
        if (engine != null && mLayoutThread != null) {
            String text = (String) data.get(LayoutFields.ldfText);
            if (text != null) {
                synchronized (engine) {
                    if (mDrawEngineInterface != engine) {
                        return false;
                    }
                    engine.assign(text);
                }
                mAssignLdfText = true;
                return true;
            }
        }
        return false;
    }

    public boolean draw(Canvas canvas, Point point, Rect contentRect) {
        boolean result = false;
        // A null canvas returns false before any state is checked.
        if (canvas == null) {
            LogUtil.e(LOG_TAG, String.format("draw() canvas is null"));
            return result;
        }

        // Nothing is drawn and false is returned until LDF text has been assigned. Negative edges
        // are clamped to 0 in place, so the caller's Rect changes: for example (-10, 5, 300, -2)
        // becomes (0, 5, 300, 0).
        if (mAssignLdfText) {
            if (contentRect.left < 0) {
                contentRect.left = 0;
            }
            if (contentRect.top < 0) {
                contentRect.top = 0;
            }
            if (contentRect.right < 0) {
                contentRect.right = 0;
            }
            if (contentRect.bottom < 0) {
                contentRect.bottom = 0;
            }
            if (mDrawEngineInterface != null) {
                result = mDrawEngineInterface.drawRect(canvas, point, contentRect);
            }
        }

        return result;
    }
}
