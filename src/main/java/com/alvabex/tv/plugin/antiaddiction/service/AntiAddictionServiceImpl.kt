package com.alvabex.tv.plugin.antiaddiction.service

import com.alvabex.storage.sp.BaseSettings
import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController

/**
 * The anti-addiction service: its settings (the enable switch and the upload interval) and the
 * controller.
 */
class AntiAddictionServiceImpl : AntiAddictionComponents {
    override fun getSettings(): BaseSettings = AntiAddictionSettings

    override fun getLongSettingItem(): LongItem = AntiAddictionSettings.uploadTimeInterval

    override fun getIntSettingItem(): IntItem = AntiAddictionSettings.enable

    override fun getController(): AntiAddictionController = AntiAddictionHelper

    /** Called once an anti-addiction video has been played: its stream is used up. */
    override fun clearSettings() = AntiAddictionHelper.clearStream()
}
