/*
 * Posted by BenchmarkResultListener; it registers the VIP status listener for FourK and then shows
 * the cashier for FourK.
 */
package com.alvabex.tv.plugin.voice.control

import com.bytedance.common.utility.Logger
import com.ss.ttvideoengine.Resolution

object NonMemberCashierRunnable : Runnable {
    override fun run() {
        Logger.e(VoiceCommandRouter.TAG, "不是会员，则准备展示收银台")
        VoiceCommandRouter.addVipStatusListener(Resolution.FourK)
        VoiceCommandRouter.showCashier(Resolution.FourK)
    }
}
