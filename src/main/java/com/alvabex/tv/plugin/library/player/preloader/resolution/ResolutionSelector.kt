/*
 * Picks the playback Resolution for short, default and long video. Each method starts from the
 * portrait or short-video default in VideoPlayHelper and lets a saved downgrade resolution
 * override it unless the partitionVideoProportion setting is on and the video is portrait. It then
 * caps the result at SuperHigh when login is enabled and BDAccountDelegate's a() returns false.
 * Finally it asks ResolutionPlayConfiger.selectVideoInfo for matching video info, returning that
 * info's resolution or, if none is found, the chosen value. selectResolution adds two steps in
 * between: the caller's clarity list, and a lookup of what the video model offers.
 */
package com.alvabex.tv.plugin.library.player.preloader.resolution

import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController as DowngradeResolutionManager
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel
import java.util.concurrent.ConcurrentHashMap

/*
 * 分辨率选择器
 */
object ResolutionSelector {

    //选择播放分辨率逻辑
    fun selectResolution(
        currentVideoModel: VideoModel?,
        isImmersive: Boolean,
        stream: StreamBean,
        videoClarityList: ConcurrentHashMap<String, Resolution>
    ): Resolution {

        var currentResolution = if (PluginSettings.inst().partitionVideoProportion.enable() && stream.isVerticalVideo) {
            VideoPlayHelper.portraitResolution
        } else {
            VideoPlayHelper.shortVideoResolution
        }
        if (!PluginSettings.inst().partitionVideoProportion.enable() || !stream.isVerticalVideo) {
            //短视频降级分辨率优先
           val userLocalResolution =
                DowngradeResolutionManager.getShortVideoInstance().resolution
            if (userLocalResolution != null) {
                currentResolution = userLocalResolution
            }
        }
        //清晰度列表中的值覆盖当前分辨率
        if (videoClarityList.isNotEmpty()) {
            // Each non-null value overwrites the one before, so with more than one entry the
            // result is whichever entry the map's iteration visits last.
            for ((_, value) in videoClarityList) {
                if (value != null) {
                    currentResolution = value
                }
            }
        }
        //未登录用户最高限制为 SuperHigh
        if (currentResolution >= Resolution.ExtremelyHigh && HostBuildUtils.isEnableLogin()) {
            // a() is only consulted for choices at or above ExtremelyHigh; lower choices never
            // reach the account check.
            if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                currentResolution = Resolution.SuperHigh
            }
        }

        //按视频模型查找可用分辨率
        if (ResolutionSwitcher.isMp4BashAllowed(isImmersive, currentVideoModel)
            && !stream.isImmersivePagePlay
        ) {
            // Skipped for immersive-page playback or when isMp4BashAllowed refuses; a null result
            // keeps the current choice.
            val temp =
                ResolutionSwitcher.findAvailableResolution(stream, currentResolution, currentVideoModel)
            if (temp != null) {
                currentResolution = temp
            }
        }
        //以实际可用的视频信息分辨率为准
        return ResolutionPlayConfiger.selectVideoInfo(currentResolution, currentVideoModel)?.resolution
            ?: currentResolution
    }

    //选择默认分辨率
    fun selectDefaultResolution(
        currentVideoModel: VideoModel?,
        isPortrait: Boolean
    ): Resolution {
        val defaultResolution = if (PluginSettings.inst().partitionVideoProportion.enable() && isPortrait) {
            VideoPlayHelper.portraitResolution
        } else {
            VideoPlayHelper.shortVideoResolution
        }
        // Unless the setting is on and the video is portrait, the downgrade resolution is used,
        // then the default. With the setting on and a portrait video, the portrait resolution is used.
        var currentResolution = if (!PluginSettings.inst().partitionVideoProportion.enable() || !isPortrait) {
            (DowngradeResolutionManager.getShortVideoInstance().resolution ) ?: defaultResolution
        } else {
            // In this branch this equals defaultResolution, since both depend on the same setting
            // and portrait flag.
            VideoPlayHelper.portraitResolution
        }
        //未登录用户最高限制为 SuperHigh
        if (currentResolution >= Resolution.ExtremelyHigh && HostBuildUtils.isEnableLogin()) {
            if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                currentResolution = Resolution.SuperHigh
            }
        }
        //以实际可用的视频信息分辨率为准
        return ResolutionPlayConfiger.selectVideoInfo(currentResolution, currentVideoModel)?.resolution
            ?: currentResolution
    }

    //选择长视频分辨率
    fun selectLongVideoResolution(
        currentVideoModel: VideoModel?,
        isPortrait: Boolean
    ): Resolution {
        val defaultResolution = if (PluginSettings.inst().partitionVideoProportion.enable() && isPortrait) {
            VideoPlayHelper.portraitResolution
        } else {
            VideoPlayHelper.shortVideoResolution
        }
        // Same rule as selectDefaultResolution, but the downgrade comes from the long-video
        // instance; with the setting off, a saved long-video downgrade is used even for portrait
        // video, otherwise the short-video default.
        var currentResolution = if (!PluginSettings.inst().partitionVideoProportion.enable() || !isPortrait) {
            (DowngradeResolutionManager.getLongVideoInstance().resolution) ?: defaultResolution
        } else {
            defaultResolution
        }
        //未登录用户最高限制为 SuperHigh
        if (currentResolution >= Resolution.ExtremelyHigh && HostBuildUtils.isEnableLogin()) {
            if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                currentResolution = Resolution.SuperHigh
            }
        }
        //以实际可用的视频信息分辨率为准
        return ResolutionPlayConfiger.selectVideoInfo(currentResolution, currentVideoModel)?.resolution
            ?: currentResolution
    }
}
