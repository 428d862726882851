// Replacement for the launch-task SDK's TaskBuilder: collects tasks; build() runs them in order on
// a background thread.
package com.bytedance.task.launch;

import android.util.Log;

import com.bytedance.common.utility.concurrent.TTExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskBuilder {
    private final List<NamedTask> tasks = new ArrayList<>();

    private TaskBuilder() {
    }

    public static TaskBuilder create() {
        return new TaskBuilder();
    }

    public TaskBuilder add(NamedTask task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public List<NamedTask> build() {
        final List<NamedTask> toRun = Collections.unmodifiableList(new ArrayList<>(tasks));
        TTExecutors.getNormalExecutor().execute(() -> {
            for (NamedTask task : toRun) {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e("TaskBuilder", "task " + task.getName() + " failed", t);
                }
            }
        });
        return toRun;
    }
}
