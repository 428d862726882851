package com.ss.ugc.live.sdk.msg.task

import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.task.base.IdentifiedTask

abstract class ResultTask<V>(taskId: String) : IdentifiedTask(taskId) {

    // Unchecked cast of a task result to this task's value type
    fun castResult(result: CallResult<*, out Throwable>) : CallResult<V, Throwable> {
        // Unchecked; a result of another value type only fails later, where the value is used.
        return result as CallResult<V, Throwable>
    }
}
