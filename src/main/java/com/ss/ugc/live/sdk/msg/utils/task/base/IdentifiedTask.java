package com.ss.ugc.live.sdk.msg.utils.task.base;

/**
 * @description: 带标识的任务, 任务结果按标识分发.
 */
public abstract class IdentifiedTask {

    private final String taskId;

    protected IdentifiedTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + taskId + ")";
    }
}
