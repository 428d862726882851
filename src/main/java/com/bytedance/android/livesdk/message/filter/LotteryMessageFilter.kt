/*
 * Marks room messages as duplicates, so they get filtered, whenever the lottery setting is absent
 * or not enabled; other message types always pass.
 */
package com.bytedance.android.livesdk.message.filter

import com.bytedance.android.livesdk.settings.model.LotteryConfig
import com.bytedance.android.livesdk.message.model.RoomMessage2
import com.bytedance.android.livesdk.settings.LiveConfigSettingKeys
import com.ss.ugc.live.sdk.message.api.MessageFilter
import com.ss.ugc.live.sdk.message.data.DataMessage

class LotteryMessageFilter : MessageFilter {
    override fun isDuplicate(message: DataMessage?): Boolean {
        if (message !is RoomMessage2) {
            return false
        }

        // Filtered unless the lottery config is present and enabled
        val config: LotteryConfig? = LiveConfigSettingKeys.LOTTERY_CONFIG.value
        // For example, liveLotteryEnable of 0 or 2 returns true; only exactly 1 lets the message
        // through.
        return config == null || config.liveLotteryEnable != 1
    }
}
