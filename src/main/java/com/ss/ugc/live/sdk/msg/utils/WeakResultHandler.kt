/*
 * Forwards results to a ResultCallback held only weakly, dropping them once that callback has been
 * collected.
 */
package com.ss.ugc.live.sdk.msg.utils

import java.lang.ref.WeakReference

class WeakResultHandler(handler: ResultCallback) : ResultCallback {
    private val handlerRef = WeakReference<ResultCallback>(handler)

    override fun onResult(result: TaskResult) {
        handlerRef.get()?.onResult(result)
    }
}
