/*
 * Runs typed requests one at a time. getDataFromServerByType turns the params into strings and
 * asks the subclass's createTask for a task. It stamps the task with its type, then either hands
 * it to its BaseNetRequestHandler or queues it. notifySuccess, notifyFail and next are the
 * package-level ways to report a result and release the current task; next starts the queued head.
 * The queue and current task are guarded by this object's monitor, and the result fields are
 * volatile because success can be reported off the main thread.
 */
package com.baidu.zuowen.base;

import android.os.Handler;
import android.os.Looper;

import com.baidu.zuowen.IBaseCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 请求引擎：子类按类型建任务（createTask），本类给任务记上类型后交给自己的
 * BaseNetRequestHandler 发出；同一时间只跑一个任务，其余排队，队里同类同参的旧任务被新的替换。
 * 成功和失败都在主线程交给回调（回调可以为 null）。
 */
public abstract class BaseModel {

    private final IBaseCallback mCallback;
    private final BaseNetRequestHandler mRequestHandler;
    /**
     * Pending tasks in arrival order; a new task first evicts waiting tasks of its type that
     * isSameType matches.
     */
    private final LinkedList<BaseTaskBody> mWaitingTasks = new LinkedList<BaseTaskBody>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The task given to the handler and not yet released through next; null means nothing is
     * running.
     */
    private BaseTaskBody mCurrentTask;
    private volatile boolean mHasResult;
    /** 网络交出的成功结果数：晚于网络结果到达的缓存结果不再交出 */
    private volatile int mNetResults;

    protected BaseModel(IBaseCallback callback) {
        mCallback = callback;
        mRequestHandler = new BaseNetRequestHandler(this);
    }

    /**
     * 按类型建任务并放入参数；不认识的类型返回 null，这时什么也不发。
     */
    protected BaseTaskBody createTask(int type, HashMap<String, String> params) {
        return null;
    }

    /**
     * 发出 type 类型的请求；params 的值按字符串发送，null 当作没有参数。
     */
    public void getDataFromServerByType(int type, Map<String, ?> params) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Non-null values become their String.valueOf form, so 3 becomes "3"; a null value
                // keeps its key with a null value.
                map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        BaseTaskBody task = createTask(type, map);
        if (task == null) {
            return;
        }
        // The type is set after createTask, so queue matching and callbacks see the requested
        // type.
        task.taskType = type;
        synchronized (this) {
            // The task waits if one is current or the handler reports busy; only when both are
            // free does it become current.
            if (mCurrentTask != null || !mRequestHandler.isIdle()) {
                Iterator<BaseTaskBody> iterator = mWaitingTasks.iterator();
                while (iterator.hasNext()) {
                    BaseTaskBody waiting = iterator.next();
                    if (waiting.taskType == task.taskType && waiting.isSameType(task)) {
                        iterator.remove();
                    }
                }
                mWaitingTasks.add(task);
                return;
            }
            mCurrentTask = task;
        }
        // Called outside the synchronized block, so the lock is not held while the handler works.
        mRequestHandler.getData(task);
    }

    /**
     * 已经交出过成功结果（网络或缓存）
     */
    boolean hasResult() {
        return mHasResult;
    }

    /**
     * A cached result, reported off the main thread, carries the current count without raising it,
     * while each network result raises it; if a network result lands before the posted cache
     * callback runs, the counts differ and the cache data is dropped. Example: the count is 0, the
     * cache posts 0, the network raises it to 1, and the cache runnable sees 0 != 1 and skips.
     */
    void notifySuccess(int statusCode, Object result) {
        mHasResult = true;
        // Read at report time from the current task, or 0 when none is current.
        final int taskType = currentTaskType();
        final Object data = result;
        // 缓存在后台读出，网络结果在主线程交出
        final boolean fromCache = Looper.myLooper() != Looper.getMainLooper();
        final int netResults = fromCache ? mNetResults : ++mNetResults;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null && netResults == mNetResults) {
                    mCallback.onSuccess(taskType, data);
                }
            }
        });
    }

    /**
     * The caller supplies the type, and no result counting applies to failures.
     */
    void notifyFail(final int taskType, final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onFail(taskType, code, msg);
                }
            }
        });
    }

    /**
     * 当前任务结束，开始排队的下一个
     */
    void next(BaseTaskBody finished) {
        BaseTaskBody task;
        synchronized (this) {
            // A finish for a task that is no longer current is ignored, so one task cannot start
            // two successors.
            if (finished != mCurrentTask) {
                return;
            }
            task = mWaitingTasks.poll();
            // The current task becomes the queue head, or null on an empty queue, so the next
            // request can start at once.
            mCurrentTask = task;
        }
        if (task != null) {
            mRequestHandler.getData(task);
        }
    }

    private synchronized int currentTaskType() {
        return mCurrentTask != null ? mCurrentTask.taskType : 0;
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, so the callback is synchronous there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
