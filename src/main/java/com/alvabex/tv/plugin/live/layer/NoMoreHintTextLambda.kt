/*
 * Calls get() on PluginSettings' mEcommerceNoMoreRoomHintText on every invoke instead of caching
 * the result.
 */
package com.alvabex.tv.plugin.live.layer

import com.alvabex.tv.plugin.common.settings.PluginSettings

internal object NoMoreHintTextLambda : Function0<String> {

	override fun invoke(): String = PluginSettings.inst().mEcommerceNoMoreRoomHintText.get()
}
