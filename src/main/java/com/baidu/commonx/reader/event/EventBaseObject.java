/*
 * Gives each subclass its own listener registry by forwarding registration, removal and dispatch
 * to a private EventDispatcher. LayoutManager and LayoutThread extend it to publish their events.
 */
package com.baidu.commonx.reader.event;

/**
 * 事件的基类，继承改类的Object可以注册事件、注销事件。
 */
public class EventBaseObject {
    /**
     * 事件容器，是一个List，相同的Handle事件不能重复注册
     */
    private EventDispatcher mEventDispatcher = new EventDispatcher();

    /**
     * 注册事件
     */
    public void addEventHandler(int eventType, EventHandler eventHandler) {
        mEventDispatcher.addEventHandler(eventType, eventHandler);
    }

    /**
     * 删除事件
     */
    public void removeEventHandler(int eventType, EventHandler eventHandler) {
        mEventDispatcher.removeEventHandler(eventType, eventHandler);
    }

    /**
     * 删除全部事件
     * 
     */
    public void removeEventHandler() {
        // Clears every handler for every event type, not only the handlers of a single type.
        mEventDispatcher.removeAll();
    }

    /**
     * 全局事件分发器，支持线程安全
     * 
     * @param eventType
     * @param data
     * @param dispatchToUiThread
     *            是否分发到UI线程执行
     */
    public void dispatchEvent(int eventType, Object data, boolean dispatchToUiThread) {
        if (mEventDispatcher != null) {
            mEventDispatcher.dispatchEvent(eventType, data, dispatchToUiThread);
        }
    }
    
    /**
     * 全局事件分发器，在调用线程中分发
     * 
     */
    public void dispatchEvent(int eventType, Object data) {
        if (mEventDispatcher != null) {
            // Same as passing false: handlers run on the caller's thread before this method
            // returns.
            mEventDispatcher.dispatchEvent(eventType, data, false);
        }
    }
}
