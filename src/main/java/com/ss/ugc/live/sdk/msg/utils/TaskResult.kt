/*
 * Pairs a task's identifier with the CallResult it finished with.
 */
package com.ss.ugc.live.sdk.msg.utils

import com.ss.ugc.live.sdk.msg.utils.task.base.IdentifiedTask

class TaskResult(val taskId: IdentifiedTask, val result: CallResult<*, out Throwable>)
