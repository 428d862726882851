/*
 * Chooses the stream quality a live room opens with, and remembers that choice separately for each
 * orientation and each live type. selectQuality first checks for a portrait stream with
 * partitionVideoProportion enabled and forces ld. Otherwise it tries the remembered value, then a
 * default taken from the settings. Each stage falls back to the next lower offered tier in
 * qualityOrder, and then to the first offered quality. getQualityMemory and saveQualityMemory
 * share four cache fields, each holding a prefs value and the key it belongs to. Stored values
 * have the form sdkKey_name.
 */
package com.alvabex.tv.plugin.common.business.live.strategy

import android.content.Context
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.isEcLive
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableStringUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper

object LiveQualityStrategy {

/*
 * 直播画质策略
 */
private var landQualityMemory: String? = null
private var landQualityMemoryKey: String? = null
/**
 * Memory is kept per orientation; the cache also records which live type's prefs key it holds.
 */
private var portQualityMemory: String? = null
private var portQualityMemoryKey: String? = null

// 所有播清晰度降序
private val qualityOrder = listOf(
    "origin",
    "uhd",
    "hd",
    "sd",
    "ld"
)

/**
 * Returns null only when no qualities are offered. Otherwise every path ends in getOrNull(0) on a
 * non-empty list, so some offered quality is always returned.
 */
@JvmStatic fun selectQuality(playInfo: LivePlayParams): LiveCoreSDKData.Quality? {
    if (playInfo.qualities.isEmpty()) {
        return null
    }
    if (PluginSettings.inst().partitionVideoProportion.enable()) {
        val doubleScreenOrientation = playInfo.liveBean?.liveStreamOrientation
        // 1 为竖屏
        if (doubleScreenOrientation == 1) {
            // This path skips memory and never saves. Nothing follows ld in qualityOrder, so
            // findQualityAfter adds nothing here, and the result is ld if offered, else the first
            // entry.
            return run {
                val sdkKey = "ld"
                findQualityByKey(sdkKey, null, playInfo.qualities)
                    ?: findQualityAfter(sdkKey, playInfo.qualities)
                    ?: playInfo.qualities.getOrNull(0)
            }
        }
    }
    var resultQuality: LiveCoreSDKData.Quality? = null
    var firstOpen = false
    // 判断有没有记忆，有，选记忆的
    val qualityMemory = getQualityMemory(playInfo)
    if (!qualityMemory.isNullOrEmpty()) {
        // A stored hd_HD splits into sdkKey hd and name HD. The name is used only if no offered
        // quality has that sdkKey.
        val list = qualityMemory.split("_")
        val sdkKey = list.getOrNull(0)
        resultQuality = findQualityByKey(sdkKey, list.getOrNull(1), playInfo.qualities)
        // Example: memory uhd with offered [origin, sd] has no uhd match, so the search steps past
        // hd and returns sd.
        if (resultQuality == null && !sdkKey.isNullOrEmpty()) {
            // 使用清晰度列表里更低的一档
            resultQuality = findQualityAfter(sdkKey, playInfo.qualities)
        }
    }
    // firstOpen is true only when nothing was stored. A stored value that matches no tier still
    // falls to the default here, but it is not overwritten.
    if (resultQuality == null) {
        // 没有记忆走默认
        firstOpen = qualityMemory.isNullOrEmpty()
        // With mLivePlayerSoftDecode enabled the default is ld. Otherwise one of four settings is
        // chosen by orientation and isEcLive, falling back to ld for orientation 1 and sd for any
        // other orientation when that setting is empty.
        val defaultQualitySdkKey = if (!PluginSettings.inst().mLivePlayerSoftDecode.enable()) {
            val orientation = playInfo.liveBean?.liveStreamOrientation
            if (orientation == 1) {
                val isEcLive = playInfo.isEcLive()
                (if (isEcLive) {
                            PluginSettings.inst().mPortECLiveDefaultQuality.get()
                        } else {
                            PluginSettings.inst().mPortNormalLiveDefaultQuality.get()
                        }).takeIf { it.isNotEmpty() } ?: "ld"
            } else {
                val isEcLive = playInfo.isEcLive()
                (if (isEcLive) {
                            PluginSettings.inst().mLandECLiveDefaultQuality.get()
                        } else {
                            PluginSettings.inst().mLandNormalLiveDefaultQuality.get()
                        }).takeIf { it.isNotEmpty() } ?: "sd"
            }
        } else {
            "ld"
        }
        // Example: default hd with offered [origin, ld] finds no hd, skips sd and returns ld. A
        // key not in qualityOrder goes straight to the first entry.
        resultQuality = findQualityByKey(defaultQualitySdkKey, null, playInfo.qualities)
            ?: findQualityAfter(defaultQualitySdkKey, playInfo.qualities)
            ?: playInfo.qualities.getOrNull(0)
    }
    if (firstOpen && resultQuality != null) {
        saveQualityMemory(resultQuality, playInfo)
    }
    return resultQuality
}

/**
 * Returns the first offered tier that comes after key in qualityOrder, so only lower tiers count.
 * Returns null for ld, for a null or unknown key, or when no lower tier is offered.
 */
private fun findQualityAfter(
    key: String?,
    list: List<LiveCoreSDKData.Quality>,
): LiveCoreSDKData.Quality? {
    var find = false
    for (qualityKey in qualityOrder) {
        if (!find) {
            if (qualityKey == key) {
                find = true
            }
            continue
        }
        val targetQuality = findQualityByKey(qualityKey, null, list)
        if (targetQuality != null) {
            return targetQuality
        }
    }
    return null
}

/**
 * The name is checked only when the key is empty or unmatched. Either way the first matching list
 * entry wins.
 */
private fun findQualityByKey(
    key: String?,
    name: String?,
    list: List<LiveCoreSDKData.Quality>,
): LiveCoreSDKData.Quality? {
    var resultQuality: LiveCoreSDKData.Quality? = null
    if (!key.isNullOrEmpty()) {
        resultQuality = list.firstOrNull { it.sdkKey == key }
    }
    if (resultQuality == null && !name.isNullOrEmpty()) {
        return list.firstOrNull { it.name == name }
    }
    return resultQuality
}

/**
 * Returns null when memory is off for the stream's orientation. Otherwise it returns the cached or
 * freshly read prefs string, which is empty if nothing was saved. An empty cache is reread on
 * every call.
 */
@JvmStatic fun getQualityMemory(playInfo: LivePlayParams): String? {
    val doubleScreenOrientation = playInfo.liveBean?.liveStreamOrientation
    if (doubleScreenOrientation == 1) {
        // 是否开启竖屏记忆
        val enable = PluginSettings.inst().mEnablePortLiveResolutionMemory.enable()
        if (!enable) {
            return null
        }
        // 已经缓存了内存中，直接返回
        val isEcLive = playInfo.isEcLive()
        val key =
                if (isEcLive) "key_port_ec_live_quality" else "key_port_live_quality"
        // One field serves both the ec and normal keys of this orientation, so a key change forces
        // a reload.
        if (portQualityMemory.isNullOrEmpty() || portQualityMemoryKey != key) {
            val memoryQuality =
                    SharedPrefHelper.getInstance().getString("live_play_config", key, "")
            portQualityMemory = memoryQuality
            portQualityMemoryKey = key
        }
        return portQualityMemory
    }
    // 是否开启横屏记忆
    val enable = PluginSettings.inst().mEnableLandLiveResolutionMemory.enable()
    if (!enable) {
        return null
    }
    // 已经缓存了内存中，直接返回
    val isEcLive = playInfo.isEcLive()
    val key =
            if (isEcLive) "key_land_ec_live_quality" else "key_land_live_quality"
    if (landQualityMemory.isNullOrEmpty() || landQualityMemoryKey != key) {
        val memoryQuality =
                SharedPrefHelper.getInstance().getString("live_play_config", key, "")
        landQualityMemory = memoryQuality
        landQualityMemoryKey = key
    }
    return landQualityMemory
}

/**
 * Nothing is written when memory is off for the orientation or when the cache already holds the
 * same value and key. The cache is updated before the prefs write, so the next getQualityMemory
 * returns the new value without a read.
 */
@JvmStatic fun saveQualityMemory(quality: LiveCoreSDKData.Quality, playInfo: LivePlayParams) {
    val qualityMemoryValue = "${quality.sdkKey}_${quality.name}"
    val doubleScreenOrientation = playInfo.liveBean?.liveStreamOrientation
    if (doubleScreenOrientation == 1) {
        val enable = PluginSettings.inst().mEnablePortLiveResolutionMemory.enable()
        val isEcLive = playInfo.isEcLive()
        val key =
                if (isEcLive) "key_port_ec_live_quality" else "key_port_live_quality"
        if (!enable || (qualityMemoryValue == portQualityMemory && portQualityMemoryKey == key)) {
            return
        }
        portQualityMemory = qualityMemoryValue
        portQualityMemoryKey = key
        SharedPrefHelper.getInstance().putString("live_play_config", key, qualityMemoryValue)
    } else {
        val enable = PluginSettings.inst().mEnableLandLiveResolutionMemory.enable()
        val isEcLive = playInfo.isEcLive()
        val key =
                if (isEcLive) "key_land_ec_live_quality" else "key_land_live_quality"
        if (!enable || (qualityMemoryValue == landQualityMemory && landQualityMemoryKey == key)) {
            return
        }
        landQualityMemory = qualityMemoryValue
        landQualityMemoryKey = key
        SharedPrefHelper.getInstance().putString("live_play_config", key, qualityMemoryValue)
    }
}

/**
 * Empty text shows nothing. A non-empty highlight is appended after the text in HIGHLIGHT_COLOR
 * and shown as one centered toast.
 */
@JvmStatic fun showToastMessage(context: Context, text: String?, highlightText: String?) {
    if (text.isNullOrEmpty()) {
        return
    }
    if (highlightText.isNullOrEmpty()) {
        ToastUtils.showCenterToast(context, text)
    } else {
        val spannableString = SpannableTextBuilder.of(text)
                .append(highlightText).setForegroundColor(SpannableStringUtils.HIGHLIGHT_COLOR).build()
        ToastUtils.showCenterToast(context, spannableString)
    }
}
}
