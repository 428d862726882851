/*
 * Decides whether a pre-roll ad should be requested for a long-video stream and connects the
 * loader to the on-screen ad player. onAdSelected checks the user's VIP state through
 * PlayerOverlayHost and passes eligible streams to AdPlaybackController. The controller answers
 * through the FrontPatchListener callbacks: a ready AdQueue is passed to FrontPatchAdPlayer and a
 * success metric is logged. Ending the ad releases the controller before destroying the player
 * view.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch

import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.callback.FrontPatchListener
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.AdQueue
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.player.AdPlaybackController
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.player.FrontPatchAdPlayer
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.ss.android.videoshop.mediaview.SimpleMediaView

internal class FrontPatchManager(simpleMediaView: SimpleMediaView) : FrontPatchListener, AdService.AdDialogCallback {
    private val adView: FrontPatchAdPlayer = FrontPatchAdPlayer(simpleMediaView)
    private val playerController: AdPlaybackController
    /**
     * Looked up once at construction, then again by each VIP check while it is still null, so a
     * service that becomes available later is still found.
     */
    private var vipInfoService: PlayerOverlayHost? = null

    init {
        val context = simpleMediaView.context
        playerController = AdPlaybackController(context, this)
        vipInfoService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
    }

    override fun onAdSelected(bean: StreamBean?) {
        // VIP users only get the ad when their VIP property does not disable it
        if (!isVipUser() || (isVipUser() && isPreAdEnabled())) {
            playerController.loadAd(bean)
        }
    }

    override fun onPatchReady(adQueue: AdQueue, bean: StreamBean?) {
        adView.startAd(adQueue, bean)
        MonitorVideo.monitorDuration("lv_front_patch_ad", "request_success", 1.0f)
    }

    override fun onAdStart() {
        onAdEnd()
    }

    override fun onAdEnd() {
        playerController.release()
        adView.destroy()
    }

    private fun isVipUser(): Boolean {
        if (vipInfoService == null) {
            vipInfoService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        }
        // Any missing link in the chain counts as not VIP, so the stream is loaded as it would be
        // for a regular user.
        return vipInfoService?.getVipInfo()?.userVipInfo?.isVip ?: false
    }

    private fun isPreAdEnabled(): Boolean {
        if (vipInfoService == null) {
            vipInfoService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        }
        val vipProperty = vipInfoService?.getVipInfo()?.vipProperty
        // A missing service, VIP info or property makes the disable flag default to true and this
        // method return false, so a VIP user without that property gets no ad.
        return !(vipProperty?.isDisableLvideoPreAd ?: true)
    }
}
