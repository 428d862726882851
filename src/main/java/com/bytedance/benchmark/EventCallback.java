package com.bytedance.benchmark;

/**
 * Outward callbacks from the manager; return values are ignored by the caller.
 */
public interface EventCallback {

    /**
     * a benchmark task has completed
     */
    int onComplete(int errorCode, String msg);

    /**
     * a benchmark task failed
     *
     * @param errormsg human readable error
     */
    int onError(int errorCode, String errormsg);

}
