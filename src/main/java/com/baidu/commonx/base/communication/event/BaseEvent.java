/*
 * Base class for messages; it carries its sender and whether the event is sync or async, and both
 * public fields start as null.
 */
package com.baidu.commonx.base.communication.event;

import com.baidu.commonx.base.communication.AbsBaseEventSender;

/**
 * 经 EventBus 发送的消息基类；同步消息的接收者处理后调用 sender.sendBack(result, event) 返回结果
 */
public class BaseEvent {

    public enum EventType {
        SyncEvent, AsyncEvent
    }

    /**
     * 发送者，发送时填入
     */
    public AbsBaseEventSender sender;

    public EventType type;
}
