/*
 * Keeps one process-wide cached thread pool: a thread is created whenever no idle one is free, and
 * threads that sit idle are reclaimed.
 */
package com.baidu.commonx.base.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局后台线程池，任务按需开线程，空闲线程自动回收
 */
public class TaskExecutor {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered in creation order.
            Thread thread = new Thread(r, "TaskExecutor #" + sCount.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 提交有返回值的任务，线程池拒绝时返回null
     */
    public static Future submitTask(Callable<Object> task) {
        try {
            return sExecutor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    public static void executeTask(Runnable task) {
        // Unlike submitTask, a rejection here reaches the caller as RejectedExecutionException.
        sExecutor.execute(task);
    }
}
