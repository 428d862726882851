/*
 * Holds one shared set of bound targets (an immersive scene, a message handler, a media view and a
 * live player view) and routes feed-screen actions to them. Callers attach each target through its
 * bind method, and release clears them all. Null-safe calls skip any target that is unbound, so
 * calls made before binding or after release do nothing for it. Auto-hide works through handler
 * message 1110, queued 8000 ms ahead and removed by the cancel, stop and reset calls. Layer
 * visibility goes through updateLayerVisibility, either directly or debounced on the main handler
 * by delayedUpdateLayer. It updates the home scene's feed data provider, the scene's guide helper,
 * the media view's layer events and the live layer's top layout.
 */
package com.alvabex.tv.plugin.feed.category.utils

import android.app.Activity
import android.os.Message
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.feed.category.view.ImmersiveBaseScene
import com.alvabex.tv.plugin.feed.category.view.SelectedCategoryScene
import com.alvabex.tv.plugin.feed.guide.IScreenGuide
import com.alvabex.tv.plugin.feed.home.tab.HomeTab
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

object FeedPlayController {
    @JvmField
    var enabled: Boolean = true

    @JvmField
    var mode = 1

    @JvmStatic
    @get:JvmName("isKeyLocked")
    var keyLocked = false

    @JvmStatic
    @get:JvmName("isLocked")
    var locked: Boolean = false
        private set

    @JvmStatic
    var feedEmpty = false

    // 连续请求失败次数，请求成功时清零
    @JvmField
    var failCount = 0

    @JvmStatic
    var hideControlsPending = false

    /**
     * Set by bindScene and cleared by release; when it holds a SelectedCategoryScene,
     * updateLayerVisibility and isFeedViewVisible return at once.
     */
    private var scene: ImmersiveBaseScene? = null

    /**
     * Resolved once, when the object is first used; updateLayerVisibility reads its dismissed flag
     * to block the show path.
     */
    private val service = PluginServiceLocator.obtainService(AdService::class.java).topviewAd

    /**
     * All message sends below go through this handler, so none are sent until bindHandler is
     * called.
     */
    private var handler: WeakHandler? = null

    private var mediaView: SimpleMediaView? = null

    private var liveView: LivePlayerView? = null

    @JvmStatic
    @get:JvmName("isGuideVisible")
    var guideVisible: Boolean = false

    @JvmStatic
    var immersiveVisible: Boolean = false

    // 当前展示的引导分组
    var guideGroup: IScreenGuide.Group = IScreenGuide.Group.NONE

    /**
     * Only the most recent action is kept. delayedUpdateLayer cancels the queued post of
     * pendingRunnable before posting it again, so the action runs once, after the latest delay.
     */
    private var pendingAction: (()->Unit)? = null
    // 复用同一个 Runnable 执行延迟的 pendingAction
    private val pendingRunnable = Runnable{
        pendingAction?.invoke()
    }

    @JvmStatic
    val isLivePlaying: Boolean
        get() {
            return liveView?.isPlaying() ?: false
        }

    @JvmStatic
    val isLiveFullScreen: Boolean
        get() {
            return liveView?.isPlaying() == true && liveView?.isLoading() == true
        }

    @JvmStatic
    val livePlayDuration: Long
        get() {
            // Returns -1 when no live view is bound.
            return liveView?.getCurrentPlayDuration() ?: -1L
        }

    @JvmStatic
    fun bindMediaView(simpleMediaView: SimpleMediaView) {
        mediaView = simpleMediaView
    }

    @JvmStatic
    fun bindLiveView(view: LivePlayerView?) {
        liveView = view
    }

    @JvmStatic
    fun bindHandler(handler: WeakHandler) {
        FeedPlayController.handler = handler
    }

    @JvmStatic
    fun bindScene(scene: ImmersiveBaseScene) {
        FeedPlayController.scene = scene
    }

    @JvmStatic
    fun postShowControls() {
        handler?.let {
            // Message.obtain takes a message from the platform pool rather than allocating a new
            // one.
            val message = Message.obtain()
            message.what = 1111110
            it.sendMessage(message)
        }
    }

    @JvmStatic
    fun postHideControls() {
        handler?.let {
            val message = Message.obtain()
            message.what = 1111111
            it.sendMessage(message)
        }
    }

    @JvmStatic
    fun resetHandlerMessages() {
        // Removes any queued 1110 first, so exactly one 1110 is queued after this call, and it is
        // sent after 1111.
        handler?.let {
            it.removeMessages(1110)
            it.sendEmptyMessage(1111)
            it.sendEmptyMessage(1110)
        }
    }

    @JvmStatic
    fun cancelAutoHide() {
        handler?.let {
            it.removeMessages(1110)
        }
    }

    /**
     * 更新顶部浮层的可见性
     *
     * @param isShow 是否显示
     * @param force 透传给直播层
     */
    @JvmStatic
    fun updateLayerVisibility(activity: Activity?, isShow: Boolean, force: Boolean = false) {
        // The checks run in order: no activity, a selected-category scene, no home scene, then no
        // feed data provider; any of these ends the call with no change.
        activity ?: return
        if (scene is SelectedCategoryScene) {
            return
        }

        val categoryExtra = CategoryGuideManager.getHomeScene() ?: return
        val feedDataProvider = categoryExtra.feedDataProvider ?: return

        if (!isShow) {
            // Hiding goes ahead only in an immersive category with an expanded provider and no
            // scene overlay showing.
            if (!isImmersiveCategory() || !feedDataProvider.isExpanded()) {
                return
            }

            if (scene?.isOverlayShowing() == true) {
                return
            }

            // Loading is stopped and the tab detached before the guide helper and media view are
            // told.
            feedDataProvider.run {
                setLoading(false)
                onDetachTab()
            }
            scene?.getGuideHelper()?.onGuideShown()
            mediaView?.notifyEvent(CommonLayerEvent(10051))
            mediaView?.notifyEvent(CommonLayerEvent(10041))
        } else {
            // Showing is skipped when the ad service reports dismissed or when the provider is
            // already expanded.
            if (service.dismissed || feedDataProvider.isExpanded()) {
                return
            }

            immersiveVisible = false
            // The empty state is hidden and then shown again, in that order.
            feedDataProvider.hideEmptyState()
            feedDataProvider.showEmptyState()
            scene?.getGuideHelper()?.onGuideHidden()
            mediaView?.notifyEvent(CommonLayerEvent(10052))
        }
        // Reached only when neither branch returned early; force is passed through unchanged.
        liveView?.getLiveLayer()?.setTopLayoutVisibility(isShow, true, force)
    }

    /**
     * 隐藏 feed 视图并通知播放器
     */
    @JvmStatic
    fun resetFeedView() {
        UIUtils.setViewVisibility(feedView, View.GONE)
        mediaView?.notifyEvent(CommonLayerEvent(10051))
        mediaView?.notifyEvent(CommonLayerEvent(10041))
    }

    /**
     * 延迟 delay 毫秒后更新浮层可见性
     *
     * @param isShow 是否显示
     * @param delay 延迟时间，毫秒
     */
    @JvmStatic
    fun delayedUpdateLayer(activity: Activity?, isShow: Boolean, delay: Long) {
        // Replaces any earlier pending action and cancels its queued post, so only this action
        // runs, after this call's delay.
        pendingAction = {
            updateLayerVisibility(activity, isShow)
        }
        // Example: a call at 0 ms with a 500 ms delay, then another at 100 ms with 500 ms, gives a
        // single run at 600 ms with the second call's arguments.
        GlobalHandler.getMainHandler().removeCallbacks(pendingRunnable)
        GlobalHandler.getMainHandler().postDelayed(pendingRunnable, delay)
    }

    private val feedView: View?
        get() {
            // Resolves to null when there is no home scene or provider, when the provider is not a
            // View, or when the lookup throws.
            return try {
                val homeScene = CategoryGuideManager.getHomeScene()
                if (homeScene?.feedDataProvider != null) {
                    homeScene.feedDataProvider as? View
                } else {
                    null
                }
            } catch (ex: Exception) {
                null
            }
        }

    /**
     * feed 视图是否可见
     */
    @JvmStatic
    fun isFeedViewVisible(activity: Activity?): Boolean {
        if (activity == null)
            return false
        if (scene is SelectedCategoryScene)
            return false

        val hotListItemView = feedView
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return hotListItemView != null && hotListItemView.visibility == View.VISIBLE
    }

    /**
     * 请求 feed 视图的焦点
     *
     * @return 是否获取到焦点
     */
    @JvmStatic
    fun requestFeedFocus(activity: Activity?): Boolean {
        if (activity == null)
            return false
        val hotListItemView = feedView
        // The window callback is restored even when no feed view is found.
        scene?.restoreWindowCallback()
        return hotListItemView?.requestFocus() ?: false
    }

    @JvmStatic
    fun stopFullScreen(exitFullScreen: Boolean) {
        // Stopping full screen also drops the pending auto-hide message.
        handler?.removeMessages(1110)
        if (exitFullScreen) {
            mediaView?.exitFullScreen()
        }
    }

    @JvmStatic
    fun scheduleAutoHide() {
        handler?.run {
            // Earlier 1110 messages are not removed, so two calls leave two queued; cancelAutoHide
            // removes them all.
            sendMessageDelayed(obtainMessage(1110), 8000)
        }
    }

    @JvmStatic
    fun requestMediaFocusDelayed() {
        // mediaView is read again when the runnable fires, so if release runs within those 200 ms,
        // nothing happens.
        mediaView?.postDelayed(Runnable { mediaView?.requestFocus() }, 200)
    }

    @JvmStatic
    fun resetScene() {
        scene?.restoreWindowCallback()
    }

    @JvmStatic
    fun release(scene: ImmersiveBaseScene?) {
        // guideVisible is cleared even when the call returns early for a scene that does not
        // match.
        guideVisible = false
        // release(null) always clears the bindings; a release from a scene that is not bound
        // leaves the current bindings in place.
        if (scene != null && FeedPlayController.scene != scene) {
            return
        }
        FeedPlayController.scene = null
        handler = null
        mediaView = null
        liveView = null
    }

    fun isImmersiveCategory(): Boolean {
        val curTabId = HomeTab.getCurrentCategoryId()
        // True when the current category id matches one of these ids or the current item's
        // categoryStyle is 2.
        return curTabId == TvConstants.CATEGORY_IMMERSIVE_TAB
                || curTabId == "xg_tv_familiar"
                || curTabId == "xg_tv_immersive_feed_teen_mode"
                || curTabId == "xg_tv_hot"
                || curTabId == "xg_tv_smallvideo_immersive"
                || HomeTab.getCurrentCategoryItem()?.categoryStyle == 2L
                || curTabId == "xg_tv_lsquare"
    }

    @JvmStatic
    fun notifyLayerEvent() {
        mediaView?.notifyEvent(CommonLayerEvent(10122))
    }

    @JvmStatic
    fun enableLiveLayer() {
        // Only mutes the bound live player.
        liveView?.setMuted(true)
    }

    @JvmStatic
    fun applyLivePlayInfo() {
        // Restarts the live view with its own play info, and only when that info is not null.
        liveView?.livePlayInfo?.let { liveView?.startLive(it) }
    }
}
