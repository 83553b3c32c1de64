/*
 * Runs a background computation on the shared TaskExecutor pool and reports to the main thread.
 * execute calls onPreExecute on the caller's thread, submits the work and returns at once. The
 * pool thread runs doInBackground and posts the result to the main looper. A volatile cancel flag,
 * read by all three threads, decides whether doInBackground runs, whether progress is posted and
 * whether onPostExecute or onCancelled ends the task.
 */
package com.baidu.commonx.base.task;

import android.os.Handler;
import android.os.Looper;

import com.baidu.commonx.base.threadpool.TaskExecutor;
import com.baidu.commonx.util.LogUtil;

import java.util.concurrent.Callable;

/**
 * 异步任务：doInBackground 在 TaskExecutor 的线程池中执行，其余回调都在主线程。
 * onPreExecute 在调用 execute 的线程上立即执行；取消后不再回调 onPostExecute，而是 onCancelled。
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {

    private volatile boolean mCancelled = false;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final PriorityAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        // The returned Future is ignored; if the pool rejects the task, submitTask returns null
        // and no finishing callback runs.
        TaskExecutor.submitTask(new Callable<Object>() {
            @Override
            public Object call() {
                Result result = null;
                try {
                    if (!mCancelled) {
                        result = doInBackground(params);
                    }
                } catch (Throwable e) {
                    LogUtil.e("PriorityAsyncTask", e.getMessage(), e);
                }
                final Result finalResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read on the main thread at delivery time, so a cancel that
                        // arrives after doInBackground returned still leads to onCancelled.
                        if (mCancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
                return null;
            }
        });
        return this;
    }

    /**
     * 在后台线程中调用，把进度交给主线程的 onProgressUpdate
     */
    protected final void publishProgress(final Progress... values) {
        // Only checked when posting; an update already posted still runs after cancel.
        if (!mCancelled) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    /**
     * 标记取消；正在执行的 doInBackground 需自行检查 isCancelled()
     */
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
