/*
 * Holds Runnable tasks until flushPending runs, then hands them off. Before the flush, enqueue
 * stores each task in a static list. The flush sets a shared flag, posts each stored task to the
 * thread pool or the main handler, and clears the list. After the flush, enqueue dispatches each
 * task at once. Both methods lock the same list, so the flag and the list change together.
 */
package com.alvabex.tv.plugin.app.framework.leak;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.utility.GlobalHandler;

import java.util.ArrayList;
import java.util.List;

public class DeferredTaskQueue {
    private final static List<DeferredTask> pendingTasks = new ArrayList<>();
    /**
     * Set only by flushPending and never reset, so once set, enqueue bypasses the list; it is read
     * and written only under the pendingTasks lock.
     */
    private static boolean flushed = false;


    public static void enqueue(DeferredTask deferredTask) {
        if (deferredTask == null) {
            return;
        }
        synchronized (pendingTasks) {
            if (flushed) {
                deferredTask.dispatch();
            } else {
                pendingTasks.add(deferredTask);
            }
        }
    }

    public static void flushPending() {
        if (!LaunchFlag.isEnabled()) {
            return;
        }
        synchronized (pendingTasks) {
            flushed = true;
            if (!pendingTasks.isEmpty()) {
                for (DeferredTask task : pendingTasks) {
                    // Queued tasks run on the thread pool when runOnThreadPool is set,
                    // otherwise on the main thread.
                    if (task.runOnThreadPool) {
                        ThreadPlus.submitRunnable(task);
                    } else {
                        GlobalHandler.getMainHandler().post(task);
                    }
                }
                pendingTasks.clear();
            }
        }
    }

    /**
     * Base task whose run does nothing, so callers override run. The flag picks where it runs: the
     * thread pool when set. Otherwise a batch flush posts it to the main handler, while a direct
     * dispatch from enqueue runs it on the calling thread.
     */
    public static class DeferredTask implements Runnable{

        boolean runOnThreadPool;

        public DeferredTask(boolean runOnThreadPool) {
            this.runOnThreadPool = runOnThreadPool;
        }

        @Override
        public void run() {
        }

        public void dispatch() {
            if (runOnThreadPool) {
                ThreadPlus.submitRunnable(this);
            } else {
                this.run();
            }
        }
    }
}
