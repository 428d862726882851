/*
 * Decides whether familiar-follow features apply to the current app state and to a given stream,
 * using three feature flags read once at construction. isReady requires login to be enabled, the
 * teenager dialog not to be showing and at least one flag to be on. isStreamValid, isEmpty and
 * isStreamCached each build on isReady. The per-stream checks need a video or small video that is
 * not an ad, and each is tied to its own flag. getLayer builds a new FollowGuideLayer on each
 * call.
 */
package com.alvabex.tv.plugin.follow.familiar

import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.follow.layer.FollowGuideLayer
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class FamiliarFeatureImpl : StreamChecker {
    private val enableFamiliarDisplay = PluginSettings.inst().mEnableAddFamiliarDisplay.enable()
    private val enableFamiliarLayer = PluginSettings.inst().mEnableAddFamiliarLayer.enable()
    private val enableAuthorPageFamiliar =
        PluginSettings.inst().mEnableAuthorPageFamiliar.enable()

    override fun isReady(): Boolean {
        return HostBuildUtils.isEnableLogin() &&
            !PluginServiceLocator
                .obtainService(TeenagerService::class.java)
                .dialogController
                .isShowing() &&
            (enableFamiliarLayer || enableFamiliarDisplay || enableAuthorPageFamiliar)
    }

    /**
     * Needs the display flag on top of isReady, so turning on only the layer or author-page flag
     * leaves this false.
     */
    override fun isStreamValid(streamBean: StreamBean?) = isReady() &&
        !StreamTypeUtils.isAdStream(streamBean) &&
        (StreamTypeUtils.isSmallVideo(streamBean) || StreamTypeUtils.isVideo(streamBean)) &&
        enableFamiliarDisplay

    /**
     * Unlike the other stream checks, this one does not call isReady. It rejects null, streams in
     * the familiar feed's own category and author-page items, and it needs the layer flag.
     */
    override fun isStreamPlayable(streamBean: StreamBean?): Boolean {
        if (streamBean == null) {
            return false
        }
        val isFamiliarFeedStream =
            streamBean.businessModel?.category_name == "xg_tv_familiar"
        return if (isFamiliarFeedStream) {
            false
        } else {
            val businessModel = streamBean.businessModel

            businessModel != null && !businessModel.is_author_page &&
                (StreamTypeUtils.isSmallVideo(streamBean) || StreamTypeUtils.isVideo(streamBean)) &&
                !StreamTypeUtils.isAdStream(streamBean) &&
                enableFamiliarLayer
        }
    }

    /**
     * True only when isReady holds and the author-page flag is on, whatever the stream.
     */
    override fun isEmpty() = isReady() && enableAuthorPageFamiliar

    /**
     * Same as isStreamValid, except that the ad check goes through AdStateUtils instead of
     * StreamTypeUtils.
     */
    override fun isStreamCached(streamBean: StreamBean?) = isReady() &&
        !AdStateUtils.isAdStream(streamBean) &&
        (StreamTypeUtils.isSmallVideo(streamBean) || StreamTypeUtils.isVideo(streamBean)) &&
        enableFamiliarDisplay


    override fun getLayer(): BaseVideoLayer = FollowGuideLayer()
}
