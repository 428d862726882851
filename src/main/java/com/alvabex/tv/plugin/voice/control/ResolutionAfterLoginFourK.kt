/*
 * This after-login callback retries the FourK switch through the VIP check, then clears
 * afterLoginCallback so it runs only once.
 */
package com.alvabex.tv.plugin.voice.control

import com.bytedance.common.utility.Logger
import com.ss.ttvideoengine.Resolution

object ResolutionAfterLoginFourK : Function0<Unit> {
    override fun invoke() {
        Logger.e(VoiceCommandRouter.TAG, "afterLoginFunc")
        VoiceCommandRouter.checkVipStatusAndChangeResolution(Resolution.FourK)
        VoiceCommandRouter.afterLoginCallback = null
    }
}
