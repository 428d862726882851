// Replacement for the gecko updater's ThreadPool: the executors update and check requests run on.
package com.bytedance.geckox.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService updateExecutor = newPool("gecko-update", 2);

    private ThreadPool() {
    }

    public static ThreadPool inst() {
        return INSTANCE;
    }

    public Executor getDefaultPriorityUpdateExecutor() {
        return updateExecutor;
    }

    public Executor newDefaultCheckUpdateExecutor() {
        return newPool("gecko-check", 1);
    }

    private static ExecutorService newPool(final String name, int size) {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
