// Replacement for the maker's thread-pool library: the shared background pools.
package com.alvabex.jupiter.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class XGThreadPoolManager {
    /** Hands each task to a free or new thread. */
    public static final ThreadPoolExecutor defaultNormalThreadPool = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory("xg-normal"));

    /** Queues tasks for a few threads. */
    public static final ThreadPoolExecutor defaultQueuedThreadPool = new ThreadPoolExecutor(
            Math.max(1, Runtime.getRuntime().availableProcessors() / 2),
            Math.max(1, Runtime.getRuntime().availableProcessors() / 2),
            30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory("xg-queued"));

    static {
        defaultQueuedThreadPool.allowCoreThreadTimeOut(true);
    }

    private XGThreadPoolManager() {
    }

    public static ExecutorService newFixedThreadPool(int threads) {
        return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), factory("xg-fixed"));
    }

    private static ThreadFactory factory(final String prefix) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
