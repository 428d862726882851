/*
 * Status values for a task, covering preparation, execution and the failed, cancelled or
 * successful results.
 */
package com.bytedance.android.purelive.task;

public enum PureTaskStatus {
    PREPARED,
    EXECUTING,
    FAILED,
    CANCEL,
    SUCCESSFUL
}
