/*
 * Keeps static references to the active immersive scene, its WeakHandler, media view and live
 * view, which callers register through null-ignoring setters and clear through set().
 * applySceneVisibility reads the home scene's feed data provider and takes one of two paths. The
 * show path runs while the topview ad is not dismissed and the provider is not expanded. The hide
 * path runs in an immersive category when the provider is expanded and hiding is not blocked. Each
 * path notifies the scene's guide listener and the media view, and then sets the live layer's top
 * layout to match. Other paths return early and leave every view unchanged.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import android.app.Activity
import android.view.View
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.feed.category.view.refactor.ImmersiveBaseSceneRefactor
import com.alvabex.tv.plugin.feed.category.view.refactor.ImmersiveSvSceneRefactor
import com.alvabex.tv.plugin.feed.guide.IScreenGuide
import com.alvabex.tv.plugin.feed.home.tab.HomeTab
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager
import com.alvabex.tv.plugin.service.ad.AdService
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

object ImmersiveSceneManager {

    /**
     * Replaced only by a non-null setScene call, and cleared by set().
     */
    private var sScene: ImmersiveBaseSceneRefactor? = null
    private var sHandler: WeakHandler? = null
    private var sMediaView: SimpleMediaView? = null
    private var sLiveView: LivePlayerView? = null
    private var sReady = false
    private var sPaused = false
    private var sCallback: (() -> Unit)? = null
    /**
     * Resolved once when the object is initialized; applySceneVisibility reads its dismissed flag.
     */
    private val sAdService: TopviewAdPresenter =
            PluginServiceLocator.obtainService(AdService::class.java).topviewAd
    private var sGroup = IScreenGuide.Group.NONE

    private val sRunnable = Runnable {
        sCallback?.invoke()
    }

    @JvmField
    var sEnabled = false
    @JvmField
    var sAutoPlay = true
    @JvmField
    var sMode = 1

    // Clears the cached references when the given scene is null or the current one.
    @JvmStatic
    fun set(scene: ImmersiveSvSceneRefactor?) {
        // Reset before the identity check, so even a call with a non-current scene clears the
        // paused flag.
        sPaused = false
        if (scene != null) {
            // A scene that is not the current one returns here and leaves the registered
            // references in place.
            if (sScene != scene) return
        }
        sScene = null
        sHandler = null
        sMediaView = null
        sLiveView = null
    }

    @JvmStatic
    fun isSceneViewVisible(activity: Activity?): Boolean {
        if (activity == null) return false
        // Null when there is no home scene, when its provider is not a View, or when the lookup
        // throws; the result is then false.
        val view = getSceneView() ?: return false
        return view.visibility == View.VISIBLE
    }

    @JvmStatic
    fun applySceneVisibility(activity: Activity?, isShow: Boolean) {
        if (activity == null) return
        val fragment = CategoryGuideManager.getHomeScene() ?: return
        val streamDataProvider = fragment.feedDataProvider ?: return
        if (isShow) {
            // The show path needs both conditions; otherwise the method returns before the live
            // layer is touched.
            if (!sAdService.dismissed && !streamDataProvider.isExpanded()) {
                setEnabled(false)
                streamDataProvider.hideEmptyState()
                streamDataProvider.showEmptyState()
                sScene?.getGuideListener()?.onGuideHidden()
                sMediaView?.notifyEvent(CommonLayerEvent(10052))
            } else {
                return
            }
        } else if (isImmersiveCategory() && streamDataProvider.isExpanded() &&
                !(sScene?.isHideBlocked() ?: false)) {
            streamDataProvider.setLoading(false)
            streamDataProvider.onDetachTab()
            sScene?.getGuideListener()?.onGuideShown()
            sMediaView?.notifyEvent(CommonLayerEvent(10051))
            sMediaView?.notifyEvent(CommonLayerEvent(10041))
        } else {
            return
        }

        // Reached only from the two branches above, so the live layer's top layout always follows
        // the state that was just applied.
        sLiveView?.getLiveLayer()?.setTopLayoutVisibility(isShow, true)
    }

    @JvmStatic
    fun isPaused(): Boolean {
        return sPaused
    }

    fun isImmersiveCategory(): Boolean {
        val channel = HomeTab.getCurrentCategoryId()
        // Any other current category id yields false, and so does a null one.
        return channel == TvConstants.CATEGORY_IMMERSIVE_TAB ||
                channel == "xg_tv_familiar" ||
                channel == "xg_tv_immersive_feed_teen_mode" ||
                channel == "xg_tv_hot" ||
                channel == "xg_tv_smallvideo_immersive"
    }

    @JvmStatic
    fun setMediaView(mediaView: SimpleMediaView?) {
        // A null argument keeps the previous media view.
        if (mediaView != null) {
            sMediaView = mediaView
        }
    }

    @JvmStatic
    fun setLiveView(liveView: LivePlayerView?) {
        // Unlike the other setters, null is accepted here and clears the live view.
        sLiveView = liveView
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.sEnabled = enabled
    }

    @JvmStatic
    fun setScene(scene: ImmersiveBaseSceneRefactor?) {
        if (scene != null) {
            sScene = scene
        }
    }

    @JvmStatic
    fun setHandler(handler: WeakHandler?) {
        if (handler != null) {
            sHandler = handler
        }
    }

    fun sendEmptyHandlerMessage() {
        // Does nothing when no handler has been registered.
        sHandler?.sendEmptyMessage(1110)
    }

    private fun getSceneView(): View? {
        // Any exception from the home scene lookup becomes null instead of reaching callers.
        return try {
            CategoryGuideManager.getHomeScene()?.feedDataProvider as? View
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun isReady(): Boolean {
        return sReady
    }

    @JvmStatic
    fun isLiveActive(): Boolean {
        return sLiveView?.isPlaying() ?: false
    }

    @JvmStatic
    fun isLiveSceneActive(): Boolean {
        // True only when the live view is both playing and loading; false when there is no live
        // view.
        return isLiveActive() && sLiveView?.isLoading() == true
    }

}
