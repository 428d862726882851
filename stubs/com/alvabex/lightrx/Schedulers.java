// Replacement for the maker's lightrx library: the background schedulers, on thread pools.
package com.alvabex.lightrx;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Schedulers {
    private static final Scheduler ASYNC = new ExecutorScheduler(
            Math.max(4, Runtime.getRuntime().availableProcessors() * 2), "lightrx-async");
    private static final Scheduler COMPUTATION = new ExecutorScheduler(
            Math.max(2, Runtime.getRuntime().availableProcessors()), "lightrx-computation");

    private Schedulers() {
    }

    /** For blocking work such as network and disk. */
    public static Scheduler asyncThread() {
        return ASYNC;
    }

    /** For timers and CPU work. */
    public static Scheduler computation() {
        return COMPUTATION;
    }

    static final class ExecutorScheduler extends Scheduler {
        private final ScheduledThreadPoolExecutor executor;

        ExecutorScheduler(int threads, final String name) {
            executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
            executor.setRemoveOnCancelPolicy(true);
        }

        @Override
        public Subscription schedule(Runnable action, long delay, TimeUnit unit) {
            return new FutureSubscription(executor.schedule(action, Math.max(0, delay), unit));
        }

        @Override
        public Subscription schedulePeriodically(Runnable action, long initialDelay, long period, TimeUnit unit) {
            return new FutureSubscription(executor.scheduleAtFixedRate(action, Math.max(0, initialDelay),
                    Math.max(1, period), unit));
        }
    }

    static final class FutureSubscription implements Subscription {
        private final Future<?> future;

        FutureSubscription(Future<?> future) {
            this.future = future;
        }

        @Override
        public void unsubscribe() {
            future.cancel(false);
        }

        @Override
        public boolean isUnsubscribed() {
            return future.isCancelled();
        }
    }
}
