package com.alvabex.tv.plugin.app.framework.app;

import android.os.Looper;

import com.alvabex.utility.GlobalHandler;

/**
 * Runs the wrapped runnable on the main thread: inline when already there, posted otherwise.
 */
public class MainThreadTask implements Runnable {

    private final Runnable runnable;

    public MainThreadTask(Runnable runnable) {
        this.runnable = runnable;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    @Override
    public void run() {
        if (runnable == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            GlobalHandler.getMainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }
}
