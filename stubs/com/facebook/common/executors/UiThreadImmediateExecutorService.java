// Replacement for Fresco's UiThreadImmediateExecutorService: runs a task at once on the main thread, or posts it there from other threads.
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class UiThreadImmediateExecutorService implements Executor {
    private static UiThreadImmediateExecutorService sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UiThreadImmediateExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new UiThreadImmediateExecutorService();
        }
        return sInstance;
    }

    private UiThreadImmediateExecutorService() {
    }

    @Override
    public void execute(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }
}
