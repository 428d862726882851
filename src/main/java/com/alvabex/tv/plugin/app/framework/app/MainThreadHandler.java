package com.alvabex.tv.plugin.app.framework.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler for low-priority work: while the launch is being watched by
 * {@link LaunchMessageQueueScheduler}, its messages are held back and run after the launch.
 */
public class MainThreadHandler extends Handler {

    private static volatile MainThreadHandler sHandler;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        if (sHandler == null) {
            synchronized (MainThreadHandler.class) {
                if (sHandler == null) {
                    sHandler = new MainThreadHandler();
                }
            }
        }
        return sHandler;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (LaunchMessageQueueScheduler.getInstance().hold(msg)) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
