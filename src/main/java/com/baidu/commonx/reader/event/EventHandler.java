package com.baidu.commonx.reader.event;

/**
 * 事件处理的接口类
 */
public interface EventHandler {

    /**
     * 所有的事件处理都在这里，集中处理 在callback中保证操作的线程安全
     */
    public void onEvent(int eventType, Object data);
}
