/*
 * When a status update reports VIP, it resets the overlay host state, runs and clears
 * afterVipCallback, and unregisters the shared weak listener reference. Updates that are not VIP
 * are ignored, so the listener stays registered until the user becomes VIP.
 */
package com.alvabex.tv.plugin.voice.control

import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener
import com.alvabex.tv.plugin.library.common.model.UserVipInfo

object VipStatusListener : UserVipStatusListener {
    override fun onVipStatusChange(userVipInfo: UserVipInfo) {
        Logger.e(VoiceCommandRouter.TAG, "监听到回调了 , isVip = ${userVipInfo.isVip}")
        if (userVipInfo.isVip) {
            Logger.e(VoiceCommandRouter.TAG, "监听到回调了 , afterVipChangeFunc == null ? ${VoiceCommandRouter.afterVipCallback == null}")
            VoiceCommandRouter.vipService?.resetState()
            VoiceCommandRouter.afterVipCallback?.invoke()
            VoiceCommandRouter.afterVipCallback = null
            if (VoiceCommandRouter.vipService != null) {
                VoiceCommandRouter.vipService?.removeVipStateListener(VoiceCommandRouter.vipListenerRef)
            }
        }
    }
}
