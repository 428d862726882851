/*
 * Decides whether a screen guide may appear over playback by combining checks on the attached
 * player views, ad state, login state and window focus. Subclasses attach a SimpleMediaView and a
 * LivePlayerView, and until they do each view check treats the missing view as not showing.
 * canShowGuide is true only when no guide layer or ad is showing, the user is logged out, the live
 * view is not visible and the activity has focus.
 */
package com.alvabex.tv.plugin.feed.guide

import android.app.Activity
import android.view.View
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.login.LoginService
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

abstract class BaseScreenGuide(protected val activity: Activity?) :
    IScreenGuide {

    /**
     * Stays null until attachMediaView is called; the layer, ad and dismiss-event checks then
     * report false or do nothing.
     */
    protected var mediaView: SimpleMediaView? = null
    protected var liveView: LivePlayerView? = null

    fun attachMediaView(mediaView: SimpleMediaView?) {
        this.mediaView = mediaView
    }

    fun attachLiveView(liveView: LivePlayerView?) {
        this.liveView = liveView
    }

    /**
     * All five conditions must pass; for example, a focused activity with a visible live view
     * still returns false.
     */
    fun canShowGuide(): Boolean {
        return !isLayerShowing() && !isAdShowing() && !isLoggedIn() && !isLiveViewVisible() && isActivityFocused
    }

    /**
     * Returns true at the first id in guideIds whose layer exists on mediaView and is showing; no
     * media view or no such layer gives false.
     */
    fun isLayerShowing(): Boolean {
        mediaView?.let { mediaView ->
            for (id in guideIds) {
                mediaView.getLayer(id)?.let {
                    if (it.isShowing) {
                        "isLayerShowing: ${mediaView.getLayer(id)}".debugToast()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Checks the attached media view first, then the activity's current VideoContext view when it
     * is a different instance, so an ad in either player blocks the guide.
     */
    fun isAdShowing(): Boolean {
        if (isAdPlaying(mediaView)) {
            "isAdShowing: mediaViewAdPlaying".debugToast()
            return true
        }
        VideoContext.findVideoContext(activity)?.simpleMediaView?.let { vmv ->
            if (vmv != mediaView) {
                if (isAdPlaying(vmv)) {
                    "isAdShowing: vmvAdPlaying".debugToast()
                    return true
                }
            } else {
                val isOldAdShowing =
                    PluginServiceLocator.obtainService(AdService::class.java)?.isAdShowing(activity) ?: false
                if (isOldAdShowing) {
                    "isAdShowing: is isOldAdShowing: true".debugToast()
                }
            }

        }

        return false
    }

    /**
     * True when any of the four ad flags in the play entity's bundle is set, otherwise the ad
     * flags of a StreamBean stored under "streamBean"; a missing bundle or bean gives false.
     */
    private fun isAdPlaying(mediaView: SimpleMediaView?): Boolean {
        mediaView?.playEntity?.bundle?.let { args ->
            if (args.getBoolean("is_playing_ad")
                || args.getBoolean("is_topview")
                || args.getBoolean("is_feed_ad")
                || args.getBoolean("is_ecommerce_ad")
            ) {
                return true
            }
            val streamBean = args.getSerializable("streamBean") as? StreamBean
            streamBean?.let {
                // 电商广告、信息流广告、直播广告
                return it.isEcommerceAd || it.isFeedAd || it.isLiveAd || it.isNormalFeedAd
            }
        }
        return false
    }


    /**
     * 是否已登录
     */
    private fun isLoggedIn(): Boolean {
        // isLoggedIn is true when logged in, which blocks the guide; a missing login service counts
        // as logged out.
        return PluginServiceLocator.obtainService(LoginService::class.java)?.isLoggedIn ?: false
    }

    /**
     * A null live view compares unequal to VISIBLE, so it counts as hidden.
     */
    fun isLiveViewVisible() = liveView?.visibility == View.VISIBLE

    /**
     * Sends event code 10041 to the attached media view; nothing happens when no view is attached.
     */
    fun postGuideDismissEvent() {
        mediaView?.notifyEvent(CommonLayerEvent(10041))
    }

    /**
     * A null activity reports focus, so on its own it never blocks the guide.
     */
    val isActivityFocused: Boolean get() = activity?.hasWindowFocus() ?: true
}

/**
 * Writes the string to the log under tag ScreenGuide, and only in debug mode.
 */
internal fun String.debugToast() {
    if (com.alvabex.hostcommon.proxy.utils.DebugUtils.isDebugMode()) com.alvabex.hostcommon.proxy.utils.ALog.d("ScreenGuide", this)
}
