// Replacement for the maker's lightrx library: the scheduler that runs work on the Android main thread.
package com.alvabex.lightrx.android.schedulers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alvabex.lightrx.Scheduler;
import com.alvabex.lightrx.Subscription;

import java.util.concurrent.TimeUnit;

public final class AndroidSchedulers {
    private static volatile Scheduler mainThread;

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        if (mainThread == null) {
            synchronized (AndroidSchedulers.class) {
                if (mainThread == null) {
                    mainThread = new LooperScheduler(Looper.getMainLooper());
                }
            }
        }
        return mainThread;
    }

    static final class LooperScheduler extends Scheduler {
        private final Handler handler;

        LooperScheduler(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public Subscription schedule(final Runnable action, long delay, TimeUnit unit) {
            final HandlerTask task = new HandlerTask(action);
            handler.postDelayed(task, Math.max(0, unit.toMillis(delay)));
            return task;
        }

        @Override
        public Subscription schedulePeriodically(final Runnable action, long initialDelay, final long period,
                                                 final TimeUnit unit) {
            final long periodMs = Math.max(1, unit.toMillis(period));
            final HandlerTask task = new HandlerTask(null) {
                private long next = SystemClock.uptimeMillis() + Math.max(0, unit.toMillis(initialDelay));

                @Override
                public void run() {
                    if (isUnsubscribed()) {
                        return;
                    }
                    action.run();
                    next += periodMs;
                    handler.postAtTime(this, next);
                }
            };
            handler.postDelayed(task, Math.max(0, unit.toMillis(initialDelay)));
            return task;
        }

        class HandlerTask implements Runnable, Subscription {
            private final Runnable action;
            private volatile boolean cancelled;

            HandlerTask(Runnable action) {
                this.action = action;
            }

            @Override
            public void run() {
                if (!cancelled) {
                    action.run();
                }
            }

            @Override
            public void unsubscribe() {
                cancelled = true;
                handler.removeCallbacks(this);
            }

            @Override
            public boolean isUnsubscribed() {
                return cancelled;
            }
        }
    }
}
