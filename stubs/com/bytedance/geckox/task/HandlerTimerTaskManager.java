// Stand-in for the gecko updater's HandlerTimerTaskManager: runs HandlerTasks after a delay on its own thread; cancels by type.
package com.bytedance.geckox.task;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HandlerTimerTaskManager {
    private static volatile HandlerTimerTaskManager sInstance;

    private final Handler handler;
    private final List<HandlerTask<?>> pending = new CopyOnWriteArrayList<>();

    private HandlerTimerTaskManager() {
        HandlerThread thread = new HandlerThread("gecko-timer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static HandlerTimerTaskManager inst() {
        if (sInstance == null) {
            synchronized (HandlerTimerTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new HandlerTimerTaskManager();
                }
            }
        }
        return sInstance;
    }

    public void schedule(final HandlerTask<?> task, long delayMillis) {
        if (task == null) {
            return;
        }
        pending.add(task);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(task)) {
                    task.execute();
                }
            }
        }, Math.max(0, delayMillis));
    }

    public void cancel(int taskType) {
        Iterator<HandlerTask<?>> iterator = pending.iterator();
        while (iterator.hasNext()) {
            HandlerTask<?> task = iterator.next();
            if (task.taskType() == taskType) {
                pending.remove(task);
            }
        }
    }

    public boolean hasTask(int taskType) {
        for (HandlerTask<?> task : pending) {
            if (task.taskType() == taskType) {
                return true;
            }
        }
        return false;
    }
}
