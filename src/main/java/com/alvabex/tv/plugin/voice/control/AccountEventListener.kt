/*
 * Runs the pending afterLoginCallback when an account event of type 0 arrives; other types are
 * ignored.
 */
package com.alvabex.tv.plugin.voice.control

import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b

object AccountEventListener : x30_b {
    override fun onReceiveAccountEvent(event: BDAccountEvent) {
        if (event.type == 0) {
            VoiceCommandRouter.afterLoginCallback?.invoke()
        }
    }
}
