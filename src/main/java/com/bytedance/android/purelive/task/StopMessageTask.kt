/*
 * Destroys the message manager for the room, then reports success.
 */
package com.bytedance.android.purelive.task

import android.os.Looper
import com.bytedance.android.livesdk.utils.MessageManager
import com.bytedance.android.purelive.api.init.PureLiveInitGate
import com.bytedance.android.purelive.api.model.PureRoom

internal class StopMessageTask(private val room: PureRoom, private val initConfig: PureLiveInitGate?) :
    PureTask(PureTaskType.STOP_MESSAGE) {

    override fun run(resultCallback: ResultCallback) {
        initConfig?.let {
            // With a gate present and enabled, a call off the main thread throws before anything
            // is destroyed. A null or disabled gate skips the check.
            if (it.isEnabled && Thread.currentThread() != Looper.getMainLooper().thread) {
                throw RuntimeException("Stop should be invoked in main thread.")
            }
        }
        MessageManager.destroyMessageManager(room.id)
        resultCallback.onSuccess()
    }
}
