/*
 * Decides whether the device and settings allow the TCL rotating-screen mode, and starts that
 * mode's activity. The support check combines a settings gate, evaluated on every call, with a
 * hardware probe whose result is cached for the process. pendingRotateData is the hand-off slot
 * between scenes. startRotateActivity fills it before launching, the rotate fragment reads and
 * clears it, and the fragment fills it again when it exits.
 */
package com.alvabex.tv.plugin.smallvideo.tcl

import android.content.Context
import android.content.Intent
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper as DeviceUtil
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.jupiter.builddependencies.util.ImportantLog
import com.tcl.tosapi.utility.PropertyApi
import com.tcl.tvmanager.TTvFunctionManager
import com.tcl.utility.property.PropertyImpl

object TclRotateHelper {

    /**
     * Null until the first probe; afterwards it holds the probe result.
     */
    private var tclRotateSupported: Boolean? = null

    @JvmStatic
    var pendingRotateData: RotateBean? = null

    @JvmStatic
    fun isTclRotateScreen(): Boolean {
        // The settings gate is checked on every call, so turning it off takes effect even after a
        // cached true.
        if (!isRotateEnabled()) {
            return false
        } else if (tclRotateSupported == null) {
            // Only a TCL brand with the listed model is probed; any other device is cached as
            // unsupported.
            if (DeviceUtil.getBrand().lowercase().contains("tcl") && DeviceUtil.getModel().lowercase().contains("m7642")) {
                try {
                    val sysTagValue = PropertyImpl.getInstance(AbsPluginApplication.getInst() as Context)[
                            "ro.sita.memory.support.tvsdk", "null"
                    ].lowercase()
                    // When the system property reads true, the device manager is authorized before
                    // the hardware flag is read.
                    if (sysTagValue == "true") {
                        TTvFunctionManager.getInstance(AbsPluginApplication.getInst() as Context).systemAuthorized("U0lUQTAwMTk5OTkyMDE5MTEyOIPtvEawonrrByz4KCBqdoJmWVJdB0fbu5uhZ8agL15vSRGQoYE9H60zVmf1iRl3SF1vupOlh1kwJnX2Yownd8V7JZGeTVX7v4VwgnAdsj5xw1LnuyriO1PmaS4fIKYibl15USCxuotqV3TcQX57SRycGA2agIZgiQNdiBRyvGddsZ9fuAgkXaP4c7CcldIbhj9nuZirOHv2IWmrLprxJUEwZ9X8pwZ0fY6xB1OiyMYvwbr9CCiMW2lrCnwnUBumXIKVRUIeQTUyvIJpMIcBNFZWKSLhAE16VVudfdddzNNQxQn6SI0AYAKFklrXK4GiTHX6hH0JQkOteFblIAg7H4J7dIkpSGbAH0rDAwWketUEOfASVF4KVMZ4EzreQIdHTKEFGiYzqFB3midKbX8uJIW8qBYhWgI2LpDlAIA0D7EDQ0aUzpJtEvnoFAfCEeMfXK6rn2NlGHEOpwXhy1hAEwz8NhYIDU==")
                        ImportantLog.d("XG_LOG", "systemAuthorized")
                    }
                    // Supported when the hardware-support property contains ROSCREEN, ignoring
                    // case.
                    tclRotateSupported = PropertyApi.getInstance().get("ro.sita.cfg.model.Apps.HARDWARE_SUPPORT", "").uppercase().contains("ROSCREEN")
                } catch (error: Error) {
                    // An Error thrown during the probe records the device as unsupported.
                    tclRotateSupported = false
                    ImportantLog.d("XG_LOG", error.message.toString())
                }
                ImportantLog.d("XG_LOG", "isTclRotateScreen:$tclRotateSupported")
            } else {
                tclRotateSupported = false
            }
        }
        return tclRotateSupported ?: false
    }

    private fun isRotateEnabled(): Boolean {
        if (!PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled()) {
            return false
        }
        // A positive value forces the mode on, 0 defers to the channel default, and a negative
        // value turns it off; the whole check is false when the author service is disabled.
        val settingValue = PluginSettings.inst().mTclRotateEnable.get() as Int
        return when {
            settingValue > 0 -> true
            settingValue >= 0 -> ChannelUtils.isDefaultRotateChannel()
            else -> false
        }
    }

    @JvmStatic
    fun startRotateActivity(context: Context?, streams: List<StreamBean>?, curPlayIndex: Int): Boolean {
        // Returns false without side effects when the context or list is missing or the device is
        // unsupported.
        if (context == null || streams == null || !isTclRotateScreen()) {
            return false
        }
        // The list is handed over through the static slot rather than the intent, and is set
        // before startActivity so the fragment finds it.
        pendingRotateData = RotateBean(streams, curPlayIndex)
        val intent = Intent()
        intent.setClass(context, TclRotateActivity::class.java)
        // NEW_TASK lets this be called from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        ImportantLog.d("XG_LOG", "tryStartTclRotateScreenActivity")
        return true
    }
}
