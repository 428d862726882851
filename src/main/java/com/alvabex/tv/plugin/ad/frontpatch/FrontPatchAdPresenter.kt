/*
 * Connects ad loading to ad playback. When a stream is selected, the loading layer loads an ad and
 * the player is told whether playback is on the immersive page. Once the ad is ready, the player
 * plays it and a request-success count is recorded. When the ad starts, the loading layer is
 * released and the player resumes.
 */
package com.alvabex.tv.plugin.ad.frontpatch

import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.tv.plugin.ad.frontpatch.core.FrontPatchPlayer
import com.alvabex.tv.plugin.ad.frontpatch.core.FrontPatchPresenter
import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchAdListener
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.ad.AdService
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * front patch ad logic
 */
class FrontPatchAdPresenter(simpleMediaView: SimpleMediaView) : FrontPatchAdListener, AdService.AdDialogCallback {
    private val playController = FrontPatchPlayer(simpleMediaView)
    /**
     * This presenter is passed as the layer's listener, so the layer's ad callbacks arrive at the
     * methods below.
     */
    private val adLayer = FrontPatchPresenter(simpleMediaView.context, this)

    override fun onAdSelected(bean: StreamBean?) {
        adLayer.loadAd(bean)
        // A null bean counts as non-immersive.
        playController.immersivePagePlay = bean?.isImmersivePagePlay ?: false
    }

    override fun onAdReady(adInfo: FrontPatchAd) {
        playController.playAd(adInfo)
        MonitorVideo.monitorDuration("front_patch_ad", "request_success", 1.0f)
    }

    override fun onAdStart() {
        adLayer.release()
        playController.resume()
    }

    override fun onAdEnd() {
        Logger.throwException(UnsupportedOperationException())
    }
}
