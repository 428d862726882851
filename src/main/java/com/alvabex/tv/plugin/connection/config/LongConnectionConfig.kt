package com.alvabex.tv.plugin.connection.config

import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.connection.support.LongConnectionSupport

object LongConnectionConfig {

    /**
     * The long connection is used only where the device supports it and the server setting turns
     * it on.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        return LongConnectionSupport.isLongConnectionSupported() &&
            PluginSettings.inst().mLongConnectionEnable.enable()
    }
}
