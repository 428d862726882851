/*
 * Callback that receives a TaskResult once a task completes.
 */
package com.ss.ugc.live.sdk.msg.utils;

public interface ResultCallback {
    void onResult(TaskResult result);
}
