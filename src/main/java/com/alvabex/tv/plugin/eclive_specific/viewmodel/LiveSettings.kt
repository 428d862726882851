/*
 * Reads pollingTime once, when the object is first accessed, but reads the login, coupon and red
 * packet flags again on every access. Coupons and red packets also require login to be enabled.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel

import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings

object LiveSettings {

@JvmStatic
val pollingTime: Long = PluginSettings.inst().mLiveRequestFailPollingTime.get()

val pendingKeys = mutableListOf<String>()

val isLoginEnabled: Boolean
	get() = HostBuildUtils.isEnableLogin()

val isCouponEnabled: Boolean
	get() = PluginSettings.inst().mEnableLiveCoupon.enable() && HostBuildUtils.isEnableLogin()

val isRedPacketEnabled: Boolean
	get() = PluginSettings.inst().mEnableLiveRedPacket.enable() && HostBuildUtils.isEnableLogin()
}
