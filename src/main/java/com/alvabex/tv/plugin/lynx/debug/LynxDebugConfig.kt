/*
 * Keeps the Lynx debug switches as in-memory flags. They are loaded once from the delegate's
 * SharedPreferences when the object initializes, and only if the host reports debug mode. Each
 * setter updates its flag and persists it through saveBoolean. Each getter ANDs its flag with
 * debugMode, so outside debug mode every getter returns false and nothing is read or written.
 */
package com.alvabex.tv.plugin.lynx.debug

import android.content.SharedPreferences
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.lynx.util.LynxDelegate

object LynxDebugConfig {
    /**
     * Returns the object itself, for callers that use an instance-style accessor.
     */
    val instance get() = this
    private var preferences: SharedPreferences? = null
    /**
     * Read once at object initialization, and every getter and saveBoolean depend on it, so a
     * later change in the host's debug mode is not picked up by this object.
     */
    private val debugMode = DebugUtils.isDebugMode()
    private var localPushEnabled = false
    private var localDebugEnabled = false
    private var devtoolEnabled = false
    private var banGeckoEnabled = false
    private var banCdnEnabled = false
    private var banLocalEnabled = false
    private var banMemoryEnabled = false

    /**
     * Outside debug mode preferences stays null and every flag keeps its false default; any key
     * missing from the preferences also reads as false.
     */
    init {
        if (debugMode) {
            preferences = LynxDelegate.getInst().sharedPreferences
            localPushEnabled = preferences?.getBoolean("lynxLocalPushEnable", false)?: false
            localDebugEnabled = preferences?.getBoolean("lynxLocalDebugEnable", false)?: false
            devtoolEnabled = preferences?.getBoolean("devtoolEnable", false)?: false
            banGeckoEnabled = preferences?.getBoolean("lynxBanGeckoEnable", false)?: false
            banCdnEnabled = preferences?.getBoolean("lynxBanCdnEnable", false)?: false
            banLocalEnabled = preferences?.getBoolean("lynxBanLocalEnable", false)?: false
            banMemoryEnabled = preferences?.getBoolean("lynxBanMemoryEnable", false)?: false
        }
    }

    fun setLocalDebugEnabled(isEnabled: Boolean) {
        localDebugEnabled = isEnabled
        saveBoolean("lynxLocalDebugEnable", isEnabled)
    }

    /**
     * Setters change the flag even when debugMode is false, but the AND here still keeps the
     * result false in that case.
     */
    fun isLocalDebugEnabled() : Boolean = localDebugEnabled && debugMode

    fun setDevtoolEnabled(isEnabled: Boolean) {
        devtoolEnabled = isEnabled
        saveBoolean("devtoolEnable", isEnabled)
    }

    fun isDevtoolEnabled() : Boolean = devtoolEnabled && debugMode

    fun setLocalPushEnabled(isEnabled: Boolean) {
        localPushEnabled = isEnabled
        saveBoolean("lynxLocalPushEnable", isEnabled)
    }

    fun isLocalPushEnabled() : Boolean = localPushEnabled && debugMode

    fun setBanGeckoEnabled(isEnabled: Boolean) {
        banGeckoEnabled = isEnabled
        saveBoolean("lynxBanGeckoEnable", isEnabled)
    }

    fun isBanGeckoEnabled() : Boolean = banGeckoEnabled && debugMode

    fun setBanCdnEnabled(isEnabled: Boolean) {
        banCdnEnabled = isEnabled
        saveBoolean("lynxBanCdnEnable", isEnabled)
    }

    fun isBanCdnEnabled() : Boolean = banCdnEnabled && debugMode

    fun setBanLocalEnabled(isEnabled: Boolean) {
        banLocalEnabled = isEnabled
        saveBoolean("lynxBanLocalEnable", isEnabled)
    }

    fun isBanLocalEnabled() : Boolean = banLocalEnabled && debugMode

    fun setBanMemoryEnabled(isEnabled: Boolean) {
        banMemoryEnabled = isEnabled
        saveBoolean("lynxBanMemoryEnable", isEnabled)
    }

    fun isBanMemoryEnabled() : Boolean = banMemoryEnabled && debugMode

    /**
     * commit() writes synchronously on the calling thread and its result is ignored, so a failed
     * write leaves the in-memory flag changed but not persisted for the next start.
     */
    private fun saveBoolean(key: String, value: Boolean) {
        if (!debugMode) {
            return
        }
        preferences?.edit()?.putBoolean(key, value)?.commit()
    }
}
