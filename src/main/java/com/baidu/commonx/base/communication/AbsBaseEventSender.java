/*
 * Posts events on the default EventBus, either fire-and-forget or as a blocking request and reply.
 * For a sync send the caller stores a CountDownLatch and a one-slot result array under the event
 * itself, posts the event with sender set to this, and waits. A receiver answers by calling
 * sendBack with the same event, which fills the slot and releases the latch. Both maps are keyed
 * by the event object, so the event's equals and hashCode decide which waiter is released.
 */
package com.baidu.commonx.base.communication;

import android.os.Looper;
import android.util.Log;

import com.baidu.commonx.base.communication.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * com.baidu.commonx.base.communication
 * <p/>
 * 封装包括同步消息发送在内的 所有消息发送的方法
 * 同步消息采用 经典的锁等待发送
 */
public class AbsBaseEventSender {
    //同步消息锁
    protected ConcurrentHashMap<Object, CountDownLatch> locks = new ConcurrentHashMap<Object, CountDownLatch>();
    //收到同步请求消息后 在eventbus的 event中返回的值 多线程 需要控制取到这个值的线程
    private volatile Object mSyncResult;
    //每个同步消息各自的返回值
    private final ConcurrentHashMap<Object, Object[]> mSyncResults = new ConcurrentHashMap<Object, Object[]>();

    /**
     * 发出 同步消息
     * 阻塞调用线程, 直到收到返回或等待15秒超时
     *
     * @param baseEvent
     * @return
     */
    public Object sendSyncEvent(BaseEvent baseEvent) {
        // Blocking the main thread would freeze the UI for up to 15 seconds, so it is refused with
        // an exception.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("阻塞方法无法在主线程中执行!!!");
        }
        try {
            Log.d("Sender", "同步信息发送");
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Object[] resultHolder = new Object[1];
            // The maps are filled before posting so that a receiver answering during post on this
            // same thread still finds the latch.
            mSyncResults.put(baseEvent, resultHolder);
            locks.put(baseEvent, countDownLatch);
            baseEvent.sender = this;
            baseEvent.type = BaseEvent.EventType.SyncEvent;
            EventBus.getDefault().post(baseEvent);
            // On timeout the wait ends silently and null is returned.
            boolean answered = countDownLatch.await(15, TimeUnit.SECONDS);
            // Entries are removed after the wait whether or not an answer came, so the maps do not
            // grow.
            locks.remove(baseEvent);
            mSyncResults.remove(baseEvent);
            // Each event has its own result holder, so concurrent sync calls do not mix results.
            return answered ? resultHolder[0] : null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            locks.remove(baseEvent);
            mSyncResults.remove(baseEvent);
            return null;
        }
    }

    /**
     * 发出异步消息
     *
     * @param baseEvent
     */
    public void sendAsyncEvent(BaseEvent baseEvent) {
        if (baseEvent != null) {
            baseEvent.type = BaseEvent.EventType.AsyncEvent;
            Log.d("Sender", "异步信息发送");
            baseEvent.sender = this;
            EventBus.getDefault().post(baseEvent);
        }
    }

    /**
     * 收到同步消息的返回
     * 写入返回值并放行等待该消息的线程
     *
     * @param result
     * @param event
     */
    public void sendBack(Object result, BaseEvent event) {
        Log.d("Sender", "同步callback onEvent  " + event.getClass());
        CountDownLatch countDownLatch = locks.get(event);
        if (null != event && countDownLatch != null) {
            // mSyncResult holds only the latest answer across all events.
            mSyncResult = result;
            Object[] resultHolder = mSyncResults.get(event);
            if (resultHolder != null) {
                resultHolder[0] = result;
            }
            countDownLatch.countDown();
        }
        // Removing the latch here makes a second sendBack for the same event a no-op.
        locks.remove(event);
    }

}
