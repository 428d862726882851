package com.bytedance.sdk.ttlynx.api.task;

/**
 * Async task callback interface, execute call method at the main thread
 * <p>
 * 异步任务接口，回调在主线程执行
 */

public interface ITaskCallback<T> {
    /**
     * Receives whatever onRun returned, which can be null.
     */
    void onCallback(T result);
}
