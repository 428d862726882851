/*
 * Turns a cast play request into a LiveCastState for the live player, or null when live playback
 * can't be used. buildPlayParams picks a QualityResolver by source, checks that it can switch
 * quality, and fetches the quality key string xsg. It then narrows the seek flag from xsg's
 * contents before building the state. Seek and H265 decisions also read global settings, and
 * isM3u8Source separately checks for an HLS URL.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.cast

import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import org.json.JSONObject

fun buildPlayParams(
    playInfoProxy: PlayInfoProxy?,
    sdkKey: String
): LiveCastState? {
    // A proxy without liveInfo returns null before any resolver is made or anything is logged.
    val liveInfo = playInfoProxy?.liveInfo ?: return null
    // Only a source equal to "info" gets the H265 resolver; any other source, including null, gets
    // LiveSupportV0.
    val qualityResolver: QualityResolver =
        if (liveInfo.source == "info") LiveSupportH265() else LiveSupportV0()
    // Any throw, including a malformed xsg that JSONObject rejects in isSeekSupported, ends in
    // null.
    return try {
        if (!qualityResolver.canSwitchQuality(playInfoProxy)) {
            CastSinkLogger.log(
                "useLivePlayer",
                "$qualityResolver use video player not support, ${liveInfo.streamData.isNullOrEmpty()}, ${liveInfo.h265StreamData.isNullOrEmpty()}"
            )
            null
        } else {
            val xsg = qualityResolver.getQualityKey(playInfoProxy)
            if (xsg.isNullOrEmpty()) {
                CastSinkLogger.log(
                    "useLivePlayer",
                    "$qualityResolver use video player streamData isEmpty, ${liveInfo.streamData.isNullOrEmpty()}, ${liveInfo.h265StreamData.isNullOrEmpty()}"
                )
                null
            } else {
                if (liveInfo.enableSeek) {
                    // This writes back into the proxy's shared liveInfo, so seek can only turn
                    // from true to false here, never the reverse.
                    liveInfo.enableSeek = isSeekSupported(xsg)
                    CastSinkLogger.log("useLivePlayer", "xsg enable seek: ${liveInfo.enableSeek}")
                } else {
                    // enableSeek 为 false 时不根据 xsg 判断
                    CastSinkLogger.log("useLivePlayer", "enableSeek from source is false")
                }
                LiveCastState(
                    enabled = true,
                    startTime = liveInfo.roomId,
                    retryCount = liveInfo.orientation,
                    muted = liveInfo.enableSeek,
                    duration = liveInfo.roomStartTime,
                    resultStreamData = xsg,
                    quality = qualityResolver.resolveQuality(liveInfo, sdkKey, xsg),
                    eventInfo = playInfoProxy.eventInfo,
                    selectedIndex = 0,
                    danmakuSetting = playInfoProxy.playConfig?.danmakuSetting
                )
            }

        }
    } catch (t: Throwable) {
        CastSinkLogger.log("useLivePlayer", "$qualityResolver useLivePlayer error: $t")
        null
    }
}

// 根据 xsg 判断是否支持 seek
private fun isSeekSupported(xsg: String): Boolean {
    // The HLS downgrade switch turns seek off whatever xsg contains.
    if (isLiveDisabledBySettings()) {
        return false
    }

    // 任一项缺少 tsl 时关闭 seek
    val xsgJO = JSONObject(xsg).optJSONObject("data") ?: return true
    xsgJO.keys()?.forEach { qualityType ->
        val qualityJO = xsgJO.optJSONObject(qualityType) ?: return@forEach
        qualityJO.keys()?.forEach {
            val protectItem = qualityJO.optJSONObject(it)
            val tslVal = protectItem?.optString("tsl")
            // For example, {"data":{"hd":{"a":{"tsl":"x"},"b":{}}}} returns false because item "b"
            // has no tsl; dropping "b" returns true.
            if (tslVal.isNullOrEmpty()) {
                return false
            }
        }
    }
    return true
}

/**
 * 优先检查 mLandVideoH265EnableReplacePortVideo 是否开启
 * 未开启则根据横竖屏对应的 h265 开关判断是否开启
 */
fun isH265Supported(orientation: Int?): Boolean {
    // The replace switch overrides orientation, so every orientation then follows the landscape
    // H265 setting.
    return if (PluginSettings.inst().mLandVideoH265EnableReplacePortVideo.enable()) {
        CastSinkLogger.log("isSupportH265", " mLandVideoH265EnableReplacePortVideo: true isLandVideoOpenH265: ${PlayerLocalDefaultSettings.isLandVideoOpenH265()}")
        PlayerLocalDefaultSettings.isLandVideoOpenH265()
    } else if (orientation == 1) {
        CastSinkLogger.log("isSupportH265", " orientation: $orientation isPortVideoOpenH265: ${PlayerLocalDefaultSettings.isPortVideoOpenH265()}")
        PlayerLocalDefaultSettings.isPortVideoOpenH265()
    } else {
        CastSinkLogger.log("isSupportH265", " orientation: $orientation isLandVideoOpenH265: ${PlayerLocalDefaultSettings.isLandVideoOpenH265()}")
        PlayerLocalDefaultSettings.isLandVideoOpenH265()
    }
}
/**
 * 是否根据端上全局开关降级直播 HLS
 */
fun isLiveDisabledBySettings(): Boolean {
    // If reading the setting throws, the result is false, so live HLS is not downgraded.
    return try {
        CastSettings.castLiveDowngradeHLS
    } catch (t: Throwable) {
        false
    }
}

fun isM3u8Source(playInfo: PlayInfoProxy?): Boolean {
    // A null proxy or a null URL gives false.
    return playInfo?.getUrlByResolution()?.contains(".m3u8") == true
}
