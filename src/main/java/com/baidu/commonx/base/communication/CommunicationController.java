/*
 * Entry point for event traffic: receivers register on the default EventBus, and events go out
 * through a replaceable AbsBaseEventSender. Async sends pass straight to the sender; sync sends
 * run the sender's blocking call as a TaskExecutor task and wait on its Future, so the calling
 * thread blocks until a reply or the sender's 15-second timeout. Errors are printed and become a
 * null result instead of being thrown.
 */
package com.baidu.commonx.base.communication;

import android.os.Looper;

import com.baidu.commonx.base.communication.event.BaseEvent;
import com.baidu.commonx.base.exception.BaseException;
import com.baidu.commonx.base.threadpool.TaskExecutor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * com.baidu.commonx.base.communication
 * <p/>
 * 消息发送和接收者注册的入口
 */
public class CommunicationController {
    /**
     * Starts as a plain AbsBaseEventSender; registerSender can replace it.
     */
    private AbsBaseEventSender mSender = new AbsBaseEventSender();

    List<String> dkdk = new ArrayList<String>();

    public void sendAsyncEvent(final BaseEvent baseEvent) {
        // A null event is dropped without a message.
        if (null != mSender && baseEvent != null) {
            mSender.sendAsyncEvent(baseEvent);
        } else if (null == mSender) {
            try {
                throw new BaseException("The sender in Communication is null.");
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在线程池中发送同步消息并等待结果
     *
     * @param baseEvent
     * @return
     */
    public Object sendSyncEvent(final BaseEvent baseEvent) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The wait below blocks its caller for up to 15 seconds, so the main thread gets null.
                throw new BaseException("A sync event can't be sent from the main thread.");
            }
            if (null != mSender && baseEvent != null) {
                // Runs the blocking send on a pool thread while the calling thread waits for it.
                Future future = TaskExecutor.submitTask(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return mSender.sendSyncEvent(baseEvent);
                    }
                });
                // A null Future from TaskExecutor falls through to the null return at the end.
                if (null != future) {
                    // future.get blocks until the pool task ends; a null answer, as after a
                    // timeout or interruption, returns null.
                    if (future.get() == null) {
                        return null;
                    }
                    return future.get();
                }
            } else if (null == mSender) {
                throw new BaseException("The sender in Communication is null.");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receivers get events through EventBus's own subscriber lookup; a null object is ignored.
     */
    public void registerEventReciver(Object obj) {
        if (null != obj) {
            EventBus.getDefault().register(obj);
        }
    }

    /**
     * A null argument keeps the current sender, so mSender is never null.
     */
    public void registerSender(AbsBaseEventSender sender) {
        if (null != sender) {
            mSender = sender;
        }
    }
}
