// Replacement for the launch-task SDK's NamedTask: a named piece of deferred work.
package com.bytedance.task.launch;

public abstract class NamedTask implements Runnable {
    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
