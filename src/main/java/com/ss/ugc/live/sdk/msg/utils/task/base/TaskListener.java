package com.ss.ugc.live.sdk.msg.utils.task.base;

/**
 * @description: 任务回调.
 */
public interface TaskListener<INPUT, OUTPUT> {

    /**
     * 回调方法.
     * @param output 回调出的数据.
     */
    void accept(INPUT output);

}
