/*
 * Handles benchmark results and ignores any type other than 1; for type 1 it first calls
 * startBenchMark. Status 1 switches the top player to FourK when login is disabled. Otherwise,
 * when the server VIP setting is on, it switches only if a() holds and the user is VIP, and in
 * every other case posts NonMemberCashierRunnable after 500 ms. When the setting is off it
 * switches if a() holds, or else stores ResolutionAfterLoginFourK and opens the login view. Status
 * 2 only logs, and any other status does nothing more.
 */
package com.alvabex.tv.plugin.voice.control

import com.bytedance.common.utility.Logger
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.service.mine.benchmark.MineValueCallback
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext
import com.ss.ttvideoengine.Resolution

object BenchmarkResultListener : MineValueCallback {
    override fun onValueChanged(benchmarkType: Int, resultStatus: Int) {
        if (benchmarkType != 1) return
        VoiceCommandRouter.benchMarkManager.startBenchMark()

        if (resultStatus == 1) {
            Logger.e(VoiceCommandRouter.TAG, "4k检测结束，检测结果为支持")
            if (!HostBuildUtils.isEnableLogin()) {
                VideoContext.getVideoContext(ActivityStack.getTopActivity())?.setResolution(Resolution.FourK, true)
                return
            }

            if (VoiceCommandRouter.checkServerVipSetting()) {
                if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && VoiceCommandRouter.isUserVip()) {
                    Logger.e(VoiceCommandRouter.TAG, "已登录是会员，则直接切换")
                    VideoContext.getVideoContext(ActivityStack.getTopActivity())?.setResolution(Resolution.FourK, true)
                } else {
                    GlobalHandler.getMainHandler().postDelayed(NonMemberCashierRunnable, 500)
                }
            } else {
                if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                    VideoContext.getVideoContext(ActivityStack.getTopActivity())?.setResolution(Resolution.FourK, true)
                } else {
                    // The callback is stored before the login view opens, so a later account event
                    // of type 0 can run it.
                    VoiceCommandRouter.afterLoginCallback = ResolutionAfterLoginFourK
                    VoiceCommandRouter.showLoginView(Resolution.FourK)
                }
            }
        } else if (resultStatus == 2) {
            Logger.e(VoiceCommandRouter.TAG, "4k检测结束，检测结果为不支持")
        }
    }
}
