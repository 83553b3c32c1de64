/*
 * Keeps a list of (event type, handler) pairs and delivers each event to the handlers registered
 * for its type. Delivery is either synchronous on the caller's thread or posted to the main thread
 * through a Handler shared by every dispatcher. All reads and writes of the list synchronize on
 * the list object itself. Registration ignores an equal handler already registered for the same
 * type, so such a handler gets each event once.
 */
package com.baidu.commonx.reader.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发类
 */
public class EventDispatcher {
    /**
     * Static, so every dispatcher instance posts to this one main-looper Handler.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 自定义监听者数据结构
     * 
     */
    private class ListenerInfo {
        /**
         * The type this handler was registered for; dispatch compares it with == against the event
         * type.
         */
        int mType;
        EventHandler mHandler;

        public ListenerInfo(int type, EventHandler handler) {
            mType = type;
            mHandler = handler;
        }
    }

    /**
     * 存放Handler集合
     */
    private List<ListenerInfo> mListeners = new ArrayList<ListenerInfo>();

    /**
     * 添加监听者
     * 
     * @param eventType
     * @param eventHandler
     */
    public void addEventHandler(int eventType, EventHandler eventHandler) {
        if (eventHandler != null) {
            synchronized (mListeners) {
                for (ListenerInfo info : mListeners) {
                    // 不添加相同的监听者
                    if (eventType == info.mType && eventHandler.equals(info.mHandler)) {
                        return;
                    }
                }
                // Reached only when no entry has the same type and an equal handler. The same
                // handler may still be registered under several different types.
                mListeners.add(new ListenerInfo(eventType, eventHandler));
            }
        }
    }

    /**
     * 删除监听者
     * 
     * @param eventType
     * @param eventHandler
     */
    public void removeEventHandler(int eventType, EventHandler eventHandler) {
        if (eventHandler != null) {
            synchronized (mListeners) {
                // Only the first match is removed. The break right after remove stops the
                // for-each, which would otherwise throw ConcurrentModificationException on its
                // next step.
                for (ListenerInfo info : mListeners) {
                    if (eventType == info.mType && eventHandler.equals(info.mHandler)) {
                        mListeners.remove(info);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 删除所有监听者
     */
    public void removeAll() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    /**
     * 分发事件,是否分发事件默认是在调用线程中，支持线程安全
     * 
     * @param dispatchToUiThread
     */
    public void dispatchEvent(final int eventType, final Object data, boolean dispatchToUiThread) {
        // Synchronous dispatch holds the lock while handlers run. A handler that adds or removes
        // listeners re-enters on the same thread and changes the list, not the copy being
        // iterated.
        synchronized (mListeners) {
            // In the UI-thread case, only the post happens under the lock. The handlers run later
            // and see the listeners registered at that time, not at dispatch time.
            if (dispatchToUiThread) {
                // 把事件分发切换到UI线程
                mHandler.post(new Runnable() {
                    private int mEventType;
                    private Object mData;

                    // Copies the arguments into fields and returns this, so the anonymous Runnable
                    // can be set up inline inside the post call.
                    public Runnable config(final int eventType, final Object data) {
                        mEventType = eventType;
                        mData = data;
                        return this;
                    }

                    @Override
                    public void run() {
                        // Runs later on the UI thread over a copy of the listeners taken under
                        // the lock at that moment.
                        List<ListenerInfo> listeners;
                        synchronized (mListeners) {
                            listeners = new ArrayList<ListenerInfo>(mListeners);
                        }
                        for (ListenerInfo info : listeners) {
                            if (mEventType == info.mType) {
                                // Handlers run outside the lock here, so a handler may add or
                                // remove listeners without affecting this loop.
                                info.mHandler.onEvent(mEventType, mData);
                            }
                        }
                    }
                }.config(eventType, data));
            } else {
                for (ListenerInfo info : new ArrayList<ListenerInfo>(mListeners)) {
                    // Only handlers whose registered type equals eventType are called, in
                    // registration order.
                    if (eventType == info.mType) {
                        info.mHandler.onEvent(eventType, data);
                    }
                }
            }
        }
    }
    
    /**
     * 全局事件分发器，在调用线程中分发
     * 
     */
    public void dispatchEvent(int eventType, Object data) {
        dispatchEvent(eventType, data, false);
    }
}
