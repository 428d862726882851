// Stand-in for the gecko updater's HandlerTask: a delayed job of a given type, carrying one datum.
package com.bytedance.geckox.task;

public abstract class HandlerTask<T> implements Runnable {
    public T data;

    public abstract void execute();

    public abstract int taskType();

    @Override
    public final void run() {
        execute();
    }
}
