// Replacement for Fresco's PriorityThreadFactory: threads that run at the given android.os.Process priority.
package com.facebook.imagepipeline.core;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    private final int threadPriority;
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger(1);

    public PriorityThreadFactory(int threadPriority) {
        this(threadPriority, "PriorityThreadFactory");
    }

    public PriorityThreadFactory(int threadPriority, String prefix) {
        this.threadPriority = threadPriority;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapped = new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(threadPriority);
                } catch (Throwable ignored) {
                }
                runnable.run();
            }
        };
        Thread thread = new Thread(wrapped, prefix + "-" + count.getAndIncrement());
        // Threads are made daemon here, whereas Fresco's factory leaves the daemon flag as
        // inherited from the creating thread.
        thread.setDaemon(true);
        return thread;
    }
}
