package com.lanvezo.ott.task;

/**
 * A task the SDK runs repeatedly: its work, the pause between runs (ms) and the parameter it was
 * given.
 */
public abstract class Task2 {
    private Object taskParam;

    public abstract void runTask();

    public abstract long getInterval();

    public Object getTaskParam() {
        return taskParam;
    }

    public void setTaskParam(Object taskParam) {
        this.taskParam = taskParam;
    }
}
