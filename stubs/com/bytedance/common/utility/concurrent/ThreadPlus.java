// Replacement for the platform SDK's ThreadPlus: a runnable started on its own named thread.
package com.bytedance.common.utility.concurrent;

public class ThreadPlus implements Runnable {
    private final Runnable mRunnable;
    private final String mName;
    private final boolean mDaemon;

    public ThreadPlus() {
        this(null, null, false);
    }

    public ThreadPlus(String name) {
        this(null, name, false);
    }

    public ThreadPlus(boolean daemon) {
        this(null, null, daemon);
    }

    public ThreadPlus(Runnable runnable, String name, boolean daemon) {
        mRunnable = runnable;
        mName = name;
        mDaemon = daemon;
    }

    /** Runs the runnable on the shared pool. */
    public static void submitRunnable(Runnable runnable) {
        if (runnable != null) {
            TTExecutors.getNormalExecutor().execute(runnable);
        }
    }

    public void start() {
        Thread thread = mName == null ? new Thread(this) : new Thread(this, mName);
        thread.setDaemon(mDaemon);
        thread.start();
    }

    @Override
    public void run() {
        if (mRunnable != null) {
            mRunnable.run();
        }
    }
}
