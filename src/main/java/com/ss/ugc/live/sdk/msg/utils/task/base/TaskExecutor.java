package com.ss.ugc.live.sdk.msg.utils.task.base;

import com.ss.ugc.live.sdk.msg.utils.CallResult;

/**
 * @description: 任务执行者 .
 */
public interface TaskExecutor<OUTPUT, T extends TaskListener<?, OUTPUT>>{

    /**
     * 提交任务.
     * @param task Task.
     */
    void submit(T task );

    /**
     * 方法执行结果回调.
     */
    void submitWithOutcome(T task, CallResult<? extends OUTPUT, ? extends Throwable> result);


    /**
     * 取消任务.
     */
    void cancel(T task);
}
