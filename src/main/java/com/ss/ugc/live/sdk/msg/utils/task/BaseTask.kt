/*
 * Base for input-to-output tasks whose listener binding, start and finish all pass through one
 * private TaskController, while subclasses implement accept from TaskListener.
 */
package com.ss.ugc.live.sdk.msg.utils.task

import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.task.base.IdentifiedTask
import com.ss.ugc.live.sdk.msg.utils.task.base.TaskListener
import com.ss.ugc.live.sdk.msg.utils.task.base.TaskStateListener

abstract class BaseTask<INPUT, OUTPUT>(open val taskId: IdentifiedTask) :
    TaskListener<INPUT, OUTPUT> {

    private val dispatcher = TaskController<INPUT, OUTPUT, BaseTask<INPUT, OUTPUT>>()

    fun addStateListener(taskStateListener: TaskStateListener<OUTPUT, BaseTask<INPUT, OUTPUT>>) {
        dispatcher.bind(this, taskStateListener)
    }

    fun submitInput(input: INPUT) {
        dispatcher.start(input)
    }

    open fun dispatchResult(result: CallResult<out OUTPUT, out Throwable>) {
        dispatcher.finish(result)
    }

    fun cancel() {
        // Cancellation finishes the task with a failure whose message is "Task cancel".
        dispatcher.finish(CallResult.failure(Throwable("Task cancel")) as CallResult<OUTPUT, Throwable>)
    }
}
