/*
 * Keeps the single process-wide StreamActionHandler, chosen from the host channel and plugin
 * settings when the object is first used and replaced only by reload.
 */
package com.alvabex.tv.plugin.action.broadcast

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.action.acquisition.ChongQingPlayReporter
import com.alvabex.tv.plugin.action.acquisition.GuangXiPlayReporter
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.service.action.StreamActionHandler
import com.alvabex.tv.plugin.utils.ChannelUtils
import java.util.Locale

object BroadcastSenderHolder {

    /**
     * Null when neither branch of createSender picks a sender.
     */
    var sender: StreamActionHandler? = createSender()
        private set

    /**
     * Builds a fresh sender from the current settings; the previous instance is no longer
     * referenced here.
     */
    fun reload() {
        sender = createSender()
    }

    private fun createSender(): StreamActionHandler? {
        var sender: StreamActionHandler? = null
        // Broadcast senders need the enabling setting. A null channel returns null at once, which
        // also skips the data-acquisition fallback below.
        if (PluginSettings.inst().mEnableSendActionBroadcast2Launcher.enable()) {
            val channel = HostApplicationUtils.getChannel() ?: return null
            // Branches are tested in order and the first match wins; the first three compare
            // substrings of the lower-cased channel name.
            when {
                channel.lowercase(Locale.getDefault()).contains("tcl") -> {
                    sender = HistoryFavoriteAction()
                }

                channel.lowercase(Locale.getDefault()).contains("konka") -> {
                    sender = PlayRecordAction()
                }

                channel.lowercase(Locale.getDefault()).contains("giant_apk") -> {
                    sender = PlayRecordBroadcastHandler()
                }

                ChannelUtils.isPassthroughChannel() -> {
                    sender = ChuangWeiActionHelper()
                }

                ChannelUtils.isHarmonyOs() -> {
                    sender = PlayHistorySdkHandler()
                }

                ChannelUtils.isChongqingDvbott() -> {
                    sender = ChongQingActionHelper()
                }
            }
        }
        // 没有广播渠道时，按配置启用数据采集
        if (sender == null) {
            val dataAcquisition = PluginSettings.inst().mIsOpenDataAcquisition.get()
            if (dataAcquisition) {
                // Reached when the setting is off or no channel matched. The Chongqing check is
                // tried before Guangxi, and without a match the result stays null.
                when {
                    ChannelUtils.isChongqing() -> {
                        sender = ChongQingPlayReporter()
                    }
                    ChannelUtils.isGuangxi() -> {
                        sender = GuangXiPlayReporter()
                    }
                }
            }
        }
        return sender
    }
}
