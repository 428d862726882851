/*
 * Starts a preload for a stream's video model. The resolution starts at the short-video default,
 * is replaced by any long-video downgrade, and may then drop one more step.
 */
package com.alvabex.tv.plugin.feed.preload

import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils

object PreloadHelper {

    fun preload(bean: StreamBean?, fullscreen: Boolean) {
        val videoModel = VideoModelFactory.createVideoModel(bean)
        // && binds tighter than ||, so preloading runs when the general setting is on, or when
        // fullscreen and the fullscreen setting are both on. A null model skips everything.
        if (videoModel != null &&
                (PluginSettings.inst().mShortVideoPreloadEnable.enable() ||
                        fullscreen && PluginSettings.inst().mShortVideoFullscreenPreloadEnable.enable())) {
            var resolution = VideoPlayHelper.shortVideoResolution
            // A downgraded long-video resolution takes precedence
            ResolutionDowngradeController.getLongVideoInstance().resolution?.let { res ->
                resolution = res
            }
            // When mp4 bash is allowed, the chosen resolution drops one more step.
            if (ResolutionSwitcher.isMp4BashAllowed(fullscreen, videoModel)) {
                resolution = ResolutionUtils.stepDownResolution(resolution);
            }
            PreloadManager.getInstance().preloadVideoModel(videoModel, resolution)
        }
    }

}
