/*
 * Holds a process-wide playback speed and decides whether speed changes are allowed for a stream.
 * setGlobalTrackSpeed logs the old and new values plus the caller's stack trace before storing the
 * speed. isSpeedChangeSupported picks decoder settings by videoType: 3 checks the portrait
 * settings, 1 the landscape settings, and any other type or a null stream the long-video landscape
 * player type. Ad streams are refused in every branch.
 */
package com.alvabex.tv.plugin.library.player.playback

import android.util.Log
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean

object PlaybackSpeedManager {

private const val TAG = "speed_change"
@JvmStatic fun getTag() = TAG
private var globalTrackSpeed = 1.0f
@JvmStatic fun getGlobalTrackSpeed(): Float {
    return globalTrackSpeed
}

@JvmStatic fun setGlobalTrackSpeed(newSpeed: Float) {
    Logger.i(TAG, "oldSpeed = $globalTrackSpeed" + "new globalTrackSpeed = $newSpeed")
    // The Exception is created only to capture the call stack; it is logged at warning level and
    // never thrown.
    Logger.w(TAG, Log.getStackTraceString(Exception()))
    globalTrackSpeed = newSpeed
}

/**
 * Full screen resets the speed to 1.0. Otherwise the current speed is set again, which still logs.
 */
@JvmStatic fun setNormalSpeed(isFullScreen: Boolean) {
    setGlobalTrackSpeed(if (isFullScreen) 1.0f else globalTrackSpeed)
}

private fun isPortVideoSoftDecodeEnabled(): Boolean {
    return (PlayerLocalDefaultSettings.portVideoOSPlayer()
        || PlayerLocalDefaultSettings.portVideoSoftDecode()
        || PlayerLocalDefaultSettings.isPortVideoDownToSoftDecode())
}

private fun isLandVideoSoftDecodeEnabled(): Boolean {
    return (PlayerLocalDefaultSettings.landVideoOSPlayer()
        || PlayerLocalDefaultSettings.landVideoSoftDecode()
        || PlayerLocalDefaultSettings.isDownToSoftDecode())
}

/**
 * Returns true as soon as the system player, the soft player or the soft-decode downgrade applies,
 * checked in that order.
 */
private fun isLvLandVideoSoftPlayer(): Boolean {
    // 长视频横屏是否使用系统播放器或软解
    val playerTypeSetting = PluginSettings.inst().mLVLandVideoPlayerType.get().toInt()
    val shouldLvLandVideoOSPlayer = PlayerLocalDefaultSettings.getLVVideoOSPlayer(playerTypeSetting)
    if (!shouldLvLandVideoOSPlayer) {
        val shouldLvLandVideoSoftPlayer = PlayerLocalDefaultSettings.getLVVideoSoftPlayer(playerTypeSetting)
        if (!shouldLvLandVideoSoftPlayer) {
            val shouldDowngradeForDecode = PlayerLocalDefaultSettings.isDownToSoftDecode()
            if (!shouldDowngradeForDecode) {
                return false
            }
        }
    }
    return true
}

/**
 * A null bean has no videoType, so it falls through to the long-video check.
 */
@JvmStatic fun isSpeedChangeSupported(bean: StreamBean?): Boolean {
    if (bean?.businessModel?.videoType == 3) {
        return !isPortVideoSoftDecodeEnabled() && !isAdStream(bean) //竖屏
    }
    if (bean?.businessModel?.videoType == 1) {
        return !isLandVideoSoftDecodeEnabled() && !isAdStream(bean) //横屏
    }
    return !isLvLandVideoSoftPlayer() && !isAdStream(bean)
}

@JvmStatic fun isAdStream(bean: StreamBean?): Boolean {
    return bean?.isTopview == true || bean?.isFeedAd == true || bean?.isEcommerceAd == true || bean?.isNormalFeedAd == true
}
}
