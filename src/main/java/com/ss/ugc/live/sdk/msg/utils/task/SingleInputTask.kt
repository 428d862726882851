/*
 * Task base that runs one input through the subclass's process method inside accept, turning any
 * Throwable it throws into a failure result instead of letting it escape.
 */
package com.ss.ugc.live.sdk.msg.utils.task

import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.task.base.IdentifiedTask

abstract class SingleInputTask<INPUT, OUTPUT>(id: IdentifiedTask) : BaseTask<INPUT, OUTPUT>(id) {

    final override fun accept(input: INPUT) {
        try {
            process(input)
        } catch (e: Throwable) {
            dispatchResult(CallResult.failure(e) as CallResult<OUTPUT, Throwable>)
        }
    }

    abstract fun process(input: INPUT)
}
