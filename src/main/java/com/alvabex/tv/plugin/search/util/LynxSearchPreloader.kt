/*
 * Decides whether search can open a cached Lynx page directly, and records that decision for
 * tracking. The settings values are read once, when the object is first accessed, and fall back to
 * 0 when a setting or its value is null. shouldPreload and reportLynxPreload use the same gate.
 * Unless debug mode is on with a non-empty debugLynxUrl, the caller must pass useLastSuccessData
 * and a non-empty URL, and the Lynx service must hold a cache for that URL.
 */
package com.alvabex.tv.plugin.search.util

import android.text.TextUtils
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.application.core.service.locator.ServiceManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.service.lynx.TvPlayerService as ILynxService
import com.alvabex.tv.plugin.service.lynx.LynxViewManager

object LynxSearchPreloader {
/**
 * Only this object can change the value, through the private setter.
 */
var preRequestEnable = PluginSettings.inst().mLynxSearchPreRequestEnable?.get() ?: 0
    private set

private val pluginInitAsync = PluginSettings.inst().mLynxPluginInitAsync?.get() ?: 0

val initLynxViewDelay = PluginSettings.inst().mLynxSearchInitLynxViewDelay?.get() ?: 0

var debugLynxUrl = ""

var lynxPreloaded = false

/**
 * True for codes 100 through 199; a null receiver gives false.
 */
fun Int?.isInformationalCode() = this != null && this in 100..199

fun shouldPreload(useLastSuccessData: Boolean, searchLynxUrl:String): Boolean{
    if (!DebugUtils.isDebugMode() || TextUtils.isEmpty(debugLynxUrl)) {
        try {
            if (!useLastSuccessData || searchLynxUrl.isEmpty()) {
                return false
            }
        } catch (e: Throwable) {
            return false
        }
    }
    return try {
        val lynxService = ServiceManager.getService(ILynxService::class.java)
        // A zero init delay makes this false, while reportLynxPreload still accepts a zero delay
        // if the service is fullscreen and a LynxViewManager is available.
        lynxService.hasCache(searchLynxUrl) && initLynxViewDelay != 0
    } catch (e: Throwable) {
        false
    }
}

fun reportLynxPreload(useLastSuccessData: Boolean, searchLynxUrl:String): Boolean {
    var canJumpSearchLynx = false
    val debugMode = DebugUtils.isDebugMode() && !TextUtils.isEmpty(debugLynxUrl)
    // A failed check leaves canJumpSearchLynx false but still reaches the tracking below
    run check@{
        if (!debugMode) {
            try {
                if (!useLastSuccessData || searchLynxUrl.isEmpty()) {
                    return@check
                }
            } catch (e: Throwable) {
                return@check
            }
        }
        try {
            val lynxService = ServiceManager.getService(ILynxService::class.java)
            if (lynxService.hasCache(searchLynxUrl)) {
                // With no init delay, the jump also needs the service in fullscreen and a
                // LynxViewManager service. An exception anywhere in this block leaves
                // canJumpSearchLynx false.
                if (initLynxViewDelay == 0) {
                    if (!lynxService.isFullscreen) {
                        return@check
                    }
                    ServiceManager.getService(LynxViewManager::class.java)
                        ?: return@check
                }
                canJumpSearchLynx = true
            }
        } catch (e: Throwable) {
        }
    }

    TransferTracker.getCurrent().apply {
        setLynxEnable(useLastSuccessData)
        setLynxUrl(searchLynxUrl)
        // The scene depends only on the flag: true gives search_result, false gives default.
        setSwitchLynxScenes(if (useLastSuccessData) "search_result" else "default")
        setLynxInitDelay(initLynxViewDelay)
        setLynxPluginVersion(ServiceManager.getService(ILynxService::class.java).volume)
        setCanJumpSearchLynx(canJumpSearchLynx)
    }
    return canJumpSearchLynx
}
}
