package com.alvabex.tv.plugin.antiaddiction.service

import android.app.Activity
import com.alvabex.storage.sp.BaseSettings
import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController
import com.alvabex.tv.plugin.service.playblock.PlayBlockService
import com.ss.android.videoshop.context.VideoContext

/**
 * The anti-addiction service: its settings (the enable switch and the upload interval) and the
 * controller.
 */
class AntiAddictionServiceImpl : AntiAddictionComponents, PlayBlockService {
    override fun getSettings(): BaseSettings = AntiAddictionSettings

    override fun getLongSettingItem(): LongItem = AntiAddictionSettings.uploadTimeInterval

    override fun getIntSettingItem(): IntItem = AntiAddictionSettings.enable

    override fun getController(): AntiAddictionController = AntiAddictionHelper

    /** Called once an anti-addiction video has been played: its stream is used up. */
    override fun clearSettings() = AntiAddictionHelper.clearStream()

    /** Playback in the activity is blocked while the controller blocks the activity's video context. */
    override fun isBlocked(activity: Activity): Boolean =
        AntiAddictionHelper.isVideoContextBlocked(VideoContext.getVideoContext(activity))
}
