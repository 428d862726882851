/*
 * Keeps one process-wide holder that runs submitted tasks on a shared executor. The executor is
 * created on first use as a two-thread fixed pool, unless one was set earlier through setExecutor.
 */
package com.ss.android.ad.splash.core.thread;

import com.alvabex.jupiter.thread.XGThreadPoolManager;

import java.util.concurrent.ExecutorService;

public class ThreadPoolHolder {
    private static volatile ThreadPoolHolder instance;
    private volatile ExecutorService executor;

    public static ThreadPoolHolder getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolHolder.class) {
                if (instance == null) {
                    instance = new ThreadPoolHolder();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        // Double-checked locking on the volatile field stops concurrent first callers from each
        // building a pool.
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    executor = XGThreadPoolManager.newFixedThreadPool(2);
                }
            }
        }

        executor.submit(task);
    }

    public void setExecutor(ExecutorService executor) {
        if (executor != null) {
            this.executor = executor;
        }
    }

}
