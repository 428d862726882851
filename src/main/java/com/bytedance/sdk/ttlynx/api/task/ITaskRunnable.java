package com.bytedance.sdk.ttlynx.api.task;

/**
 * Async task interface, which is executed at the child thread
 * <p>
 * 异步任务接口，回调在子线程执行
 */

public interface ITaskRunnable<T> {
    /**
     * Runs off the main thread, so it must not touch views.
     */
    T onRun();
}
