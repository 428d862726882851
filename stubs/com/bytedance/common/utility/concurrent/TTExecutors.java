// Replacement for the platform SDK's TTExecutors: the shared thread pools.
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TTExecutors {
    private static final int CPU = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final ExecutorService NORMAL = pool(CPU, "tt-normal");
    private static final ExecutorService IO = pool(8, "tt-io");
    private static final ExecutorService SERIAL = pool(1, "tt-serial");

    private TTExecutors() {
    }

    private static ExecutorService pool(int threads, String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new SimpleThreadFactory(name, true));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ExecutorService getNormalExecutor() {
        return NORMAL;
    }

    public static ExecutorService getIOThreadPool() {
        return IO;
    }

    public static ExecutorService getSerialThreadPool() {
        return SERIAL;
    }
}
