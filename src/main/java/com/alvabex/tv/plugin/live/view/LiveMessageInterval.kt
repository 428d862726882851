/*
 * Supplies the live message interval: 2000 when PlayerLocalDefaultSettings.isLowerDevice() is
 * true, else the mLiveMessageInterval plugin setting, read again on each call.
 */
package com.alvabex.tv.plugin.live.view

import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings

internal object LiveMessageInterval: () -> Int {
    private const val POOR_INTERVAL = 2000

    override fun invoke(): Int {
        return if (PlayerLocalDefaultSettings.isLowerDevice()) POOR_INTERVAL
        else PluginSettings.inst().mLiveMessageInterval.get()

    }
}
