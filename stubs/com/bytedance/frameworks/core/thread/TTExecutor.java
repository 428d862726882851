// Replacement for the platform SDK's TTExecutor: runs tasks on the shared thread pools.
package com.bytedance.frameworks.core.thread;

import com.bytedance.common.utility.concurrent.TTExecutors;

public final class TTExecutor {
    private static final TTExecutor INSTANCE = new TTExecutor();

    private TTExecutor() {
    }

    public static TTExecutor getTTExecutor() {
        return INSTANCE;
    }

    public void executeDefaultTask(Runnable task) {
        if (task != null) {
            TTExecutors.getNormalExecutor().execute(task);
        }
    }
}
