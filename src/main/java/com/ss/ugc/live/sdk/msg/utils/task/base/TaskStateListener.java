package com.ss.ugc.live.sdk.msg.utils.task.base;

/**
 * @description: 任务状态监听, 由任务执行器绑定到任务上.
 */
public interface TaskStateListener<OUTPUT, T extends TaskListener<?, OUTPUT>> extends TaskExecutor<OUTPUT, T> {
}
