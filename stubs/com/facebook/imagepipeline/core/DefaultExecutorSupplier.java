// Replacement for Fresco's DefaultExecutorSupplier: fixed thread pools at background priority.
package com.facebook.imagepipeline.core;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultExecutorSupplier implements ExecutorSupplier {
    /**
     * Reads and writes get separate two-thread pools here; Fresco's supplier returns one shared
     * I/O pool for both.
     */
    private final Executor localStorageRead = pool(2, "FrescoIoBoundExecutor");
    private final Executor localStorageWrite = pool(2, "FrescoIoBoundExecutor");
    private final Executor decode;
    private final Executor background;
    private final Executor lightweight = pool(1, "FrescoLightWeightBackgroundExecutor");

    public DefaultExecutorSupplier(int numCpuBoundThreads) {
        decode = pool(numCpuBoundThreads, "FrescoDecodeExecutor");
        background = pool(numCpuBoundThreads, "FrescoBackgroundExecutor");
    }

    private static Executor pool(int threads, String name) {
        return new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, name));
    }

    @Override
    public Executor forLocalStorageRead() {
        return localStorageRead;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return localStorageWrite;
    }

    @Override
    public Executor forDecode() {
        return decode;
    }

    @Override
    public Executor forBackgroundTasks() {
        return background;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightweight;
    }
}
