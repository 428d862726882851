/*
 * Supplies, as a no-argument function, the hint string read from plugin settings anew on every
 * call.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_

import com.alvabex.tv.plugin.common.settings.PluginSettings

internal object NoMoreHintTextProvider : () -> String {
    override fun invoke(): String =
            PluginSettings.inst().mEcommerceNoMoreRoomHintText.get()
}
