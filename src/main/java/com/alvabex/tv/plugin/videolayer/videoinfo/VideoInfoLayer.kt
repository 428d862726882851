/*
 * Drives an overlay that shows information about the playing stream, reacting to numbered player
 * events delivered through handleVideoEvent. Events set shared state (pendingIndex, skipNextStart,
 * suppressed, layerEnabled, hotPageExited) that later events read, so their order matters: 10043,
 * 10044, 10048 or 10049 decide whether the next 10007 slides to a neighbour or shows the current
 * bean. Showing goes through showStream or switchStream, which each run initLayer once and then
 * consult shouldShowLayer. Hiding goes through hideLayer or the animated fadeOutLayer, which end
 * alike with a delayed size post and login-guide check.
 */
package com.alvabex.tv.plugin.videolayer.videoinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.support.v4.view.animation.PathInterpolatorCompat
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sdk.account.induce.InduceResult
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import org.json.JSONObject

/**
 * Late-initialised layer whose z-order is the video-info layer type; every branch of
 * handleVideoEvent still ends in the base handler.
 */
class VideoInfoLayer : BaseVideoLateInitLayer() {
    /**
     * Holds a watched-duration baseline, set on the first event 200 after a 104 and on entering
     * fullscreen for some hot-topic beans; event 200 hides the layer once watching passes it by
     * 5000.
     */
    private var eventId = 0

    private val topviewEventId = 11100
    /**
     * Values stored in pendingIndex; pendingIndex starts at 0, equal to nextIndex, so before any
     * 10043, 10044, 10048 or 10049 event a 10007 aims at the next stream.
     */
    private var nextIndex = 0
    private val prevIndex = 1
    private val noneIndex = -1

    private var view: VideoInfoLayer2? = null
    private var pendingIndex = 0
    private var layerInited = false
    private var hotPageExited = false
    /**
     * Starts true so the first 10007 only clears it; 10050 arms it again, while 10043, 10044,
     * 10048 and 10049 clear it.
     */
    private var skipNextStart = true
    /**
     * Set by event 104 so the following event 200 records a fresh baseline in eventId.
     */
    private var firstPlay = true
    private var layerEnabled = true
    /**
     * Set by 10153 and cleared by 112 or when refreshStream meets a different stream; while set,
     * refreshStream does not re-show the same stream.
     */
    private var suppressed = false
    /**
     * Holds only the fade-out; switchStream and onUnregister remove its listeners before
     * cancelling, so its end handler cannot hide the view.
     */
    private var animator: ValueAnimator? = null
    private val topViewService: TopviewAdPresenter =
        PluginServiceLocator.obtainService(AdService::class.java).topviewAd
    /**
     * Posted with a delay by event 10041 and removed by both hide paths and onUnregister, so a
     * stale post cannot hide a layer that was already hidden or detached.
     */
    private val hideRunnable = Runnable {
        hideLayer(false)
    }

    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater
    ): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        // The view is built once and reused if the layer builds its views again.
        if (view == null) {
            view = VideoInfoLayer2(context)
        }

        // Topview and feed-ad streams hand the view to the topview presenter, whose shown and
        // dismissed flags are later read to block or allow hiding.
        if (PlayProgressHelper.instance.getStreamBean(playEntity)
                ?.isTopview == true || PlayProgressHelper.instance.getStreamBean(
                playEntity
            )?.isFeedAd == true
        ) {
            view?.let {
                topViewService.setVideoInfoLayoutChecked(it)
            }
        }

        view?.setVideoLayer(this)
        // A single view filling the host in both directions.
        return mutableListOf(Pair(view as View, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
    }

    /**
     * Event types this layer subscribes to; type 115 has no branch in handleVideoEvent and only
     * reaches the base handler.
     */
    private val supportEvents = ArrayList<Int>().apply {
        add(300)
        add(601)
        add(104)
        add(112)
        add(101)
        add(115)
        add(10041)
        add(10043)
        add(10044)
        add(200)
        add(10046)
        add(10097)
        add(10048)
        add(10076)
        add(10049)
        add(10050)
        add(10007)
        add(10051)
        add(10052)
        add(10122)
        add(10134)
        add(10095)
        add(10096)
        add(10153)
    }

    override fun getSupportEvents() = supportEvents

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            // New playback re-arms the baseline, then refreshes; the bean is pushed to the view
            // again afterwards, even when refreshStream returned early.
            104 -> {
                firstPlay = true
                refreshStream()
                view?.setStreamBean(PlayProgressHelper.instance.getStreamBean(playEntity), false)
            }

            112 -> suppressed = false

            101 -> {
                val bean = PlayProgressHelper.instance.getStreamBean(playEntity)
                if (bean?.businessModel?.isInLongStream == true) {
                    hideLayer()
                }
            }

            10050 -> {
                skipNextStart = true
            }

            200 -> {
                if (firstPlay) {
                    eventId = videoStateInquirer.watchedDuration
                    firstPlay = false
                }

                // Example: if the first 200 event sees 3000 watched, the layer hides at 8000 or
                // later, unless the hot page was exited, the view is hidden, the topview was
                // dismissed, the exit-long-stream layer is showing, or immersive play keeps it
                // while the layer is enabled.
                if (!hotPageExited && videoStateInquirer.watchedDuration >= eventId + 5000L) {
                    if (view?.visibility == View.VISIBLE && !topViewService.dismissed) {
                        val context = VideoContext.getVideoContext(context)
                        if (context != null) {
                            val layer = context.getLayer(IVideoLayerType.LAYER_TYPE_EXIT_LONG_STREAM.ordinal)
                            if (layer != null && layer.isShowing) {
                                return super.handleVideoEvent(event)
                            }
                        }
                        if (isImmersiveStream() && layerEnabled) {
                            return super.handleVideoEvent(event)
                        }
                        hideLayer(true)
                    }
                }
            }

            300 -> {
                event as FullScreenChangeEvent
                // Fullscreen changes are ignored during immersive play.
                if (!isImmersiveStream()) {
                    if (event.isFullScreen) {
                        if (PlayProgressHelper.instance.getStreamBean(playEntity)?.hot_info != null) {
                            val hotBean = PlayProgressHelper.instance.getStreamBean(playEntity)
                            if (hotBean != null && !hotBean.isHotRelatedData) {
                                eventId = videoStateInquirer.watchedDuration
                            }
                        }
                        val streamBean = PlayProgressHelper.instance.getStreamBean(playEntity)

                        val immersiveStreamBean = PlayProgressHelper.instance.getStreamBean(playEntity)

                        // Margins and info refresh when the bean has hot info, is missing, has a
                        // non-zero page id, or belongs to the normal category.
                        if (streamBean?.hot_info != null
                            || immersiveStreamBean == null
                            || immersiveStreamBean.page_id != 0L
                            || StreamTypeUtils.isNormalTvCategory(PlayProgressHelper.instance.getStreamBean(
                                playEntity
                            ))) {
                            view?.updateLayoutMargins(event.isFullScreen)
                            view?.updateInfo(false)
                        }
                        view?.setFullScreen(true)
                        view?.showHotTopic(true, PlayProgressHelper.instance.getStreamBean(
                            playEntity), false)
                    } else {
                        // Leaving fullscreen without hot info removes the layer, fading on an
                        // author page when the author service is enabled and hiding at once
                        // otherwise; with hot info it stays and only its margins change.
                        if (PlayProgressHelper.instance.getStreamBean(playEntity)?.hot_info == null) {
                            if (PlayProgressHelper.instance.getStreamBean(playEntity)
                                    ?.businessModel?.is_author_page == true && PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled
                            ) {
                                // to fade out animation
                                fadeOutLayer()
                            } else {
                                hideLayer()
                            }
                        } else {
                            view?.updateLayoutMargins(event.isFullScreen)
                        }
                        view?.setFullScreen(false)
                        view?.cancelRunningCrossFade()
                        view?.showHotTopic(false, null, false)
                    }
                }
            }

            601 -> {
                val event1 = event as? KeyCodeClickEvent
                val keyCode = event1?.keyCode
                // Escape or back during immersive or secondary hot-page play shows the stream,
                // then marks the hot page exited; the mark is set after showStream because
                // showStream clears it, and while set it stops the timed hide in event 200.
                if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
                    if (PlayProgressHelper.instance.getStreamBean(playEntity)?.isImmersivePagePlay == true || PlayProgressHelper.instance.getStreamBean(
                            playEntity)?.businessModel?.is_secondary_hotpage == true
                    ) {
                        showStream(null)
                        hotPageExited = true
                    }
                }
            }

            10134 -> {
                hideLayer()
            }

            10007 -> {
                // Ad playback and an armed skip leave things as they are. Otherwise a pending
                // neighbour allowed by canSwitchTo is slid in; with noneIndex the current bean is
                // filled in and shown; a neighbour that cannot be slid to is shown directly.
                // Example: after 10043, pendingIndex is 1, so preStreamBean is the target.
                val bundle = playEntity.bundle
                if (bundle?.getBoolean("is_playing_ad") == true) {
                    return super.handleVideoEvent(event)
                }
                if (skipNextStart) {
                    skipNextStart = false
                    return super.handleVideoEvent(event)
                }

                val index = pendingIndex
                if (index != noneIndex && canSwitchTo(index)) {
                    switchStream(index)
                    return super.handleVideoEvent(event)
                }

                val curBean = playEntity.bundle?.getSerializable("streamBean") as? StreamBean
                if (pendingIndex == noneIndex) {
                    showStreamInfo(curBean, false)
                    showStream(null)
                    return super.handleVideoEvent(event)
                }

                val targetBean = if (pendingIndex == prevIndex) {
                    curBean?.preStreamBean
                } else {
                    curBean?.nextStreamBean
                }
                showStream(targetBean)
            }

            // Queues a slide to the previous stream for the next 10007 and makes sure that event
            // is not skipped.
            10043 -> {
                skipNextStart = false
                pendingIndex = prevIndex
            }

            10044 -> {
                skipNextStart = false
                pendingIndex = nextIndex
            }

            // Shows the bundle's bean without the shouldShowLayer check that showStream applies,
            // and reports the hot bar for hot-related beans.
            10076 -> {
                val bundle = playEntity.bundle
                val targetBean = bundle?.getSerializable("streamBean") as? StreamBean
                view?.setStreamBean(targetBean, false)
                view?.setFullScreen(isFullScreenOrImmersive())
                view?.updateInfo(false)
                hotPageExited = false
                view?.showVideoInfo(true)

                notifyEvent(CommonLayerEvent(10068))
                if (targetBean?.isHotRelatedData == true && targetBean.hot_info != null) {
                    HotTopicReporter.reportVideoHotBarShow(targetBean)
                }
            }

            // JSON params with from_topview post the hide after their delay (0 when absent); JSON
            // params without it do nothing; other params hide at once; a non-CommonLayerEvent is
            // ignored.
            10041 -> {
                if (event is CommonLayerEvent) {
                    val params = event.params as? JSONObject
                    if (params != null) {
                        if (params.optBoolean("from_topview", false)) {
                            GlobalHandler.getMainHandler()
                                .postDelayed(hideRunnable, params.optLong("delay", 0))
                        }
                    } else {
                        hideLayer()
                    }
                }
            }

            10046 -> {
                val params = (event as? CommonLayerEvent)?.params
                val params1 = params as? StreamBean
                showStreamInfo(params1, true)
            }

            // Clears the pending slide so the next 10007 shows the current bean in place; topview
            // and feed-ad plays keep the view as is, others set it to GONE without the
            // notifications that hideLayer sends.
            10048, 10049 -> {
                skipNextStart = false
                pendingIndex = noneIndex
                // topview and ad stream bean dont show video info
                if (playEntity?.bundle?.getBoolean("is_topview", false) == true) {
                    return super.handleVideoEvent(event)
                }
                if (playEntity?.bundle?.getBoolean("is_feed_ad", false) == true) {
                    return super.handleVideoEvent(event)
                }
                UIUtils.setViewVisibility(view, View.GONE)
            }

            10095 -> {
                view?.setBgVisibility(false)
            }

            10096 -> {
                view?.setBgVisibility(true)
            }

            10097 -> {
                resetView()
            }

            10051 -> {
                // Read by event 200 during immersive play and exposed through isLayerEnabled.
                layerEnabled = false
            }

            10052 -> {
                layerEnabled = true
            }

            10122 -> {
                showStream(null)
            }

            10153 -> {
                suppressed = true
            }
        }
        return super.handleVideoEvent(event)
    }

    override fun getZIndex(): Int = IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal

    /**
     * Shows targetBean, or the bundle's bean when null. It returns early when shouldShowLayer
     * refuses, or when the view is visible or absent and canSwitchTo(noneIndex) holds; otherwise
     * it fills the view, resets alpha left by an earlier fade, clears hotPageExited and notifies
     * 10068 and 10034.
     */
    private fun showStream(targetBean: StreamBean?) {
        if (!layerInited) {
            layerInited = true
            initLayer()
        }

        if (!shouldShowLayer()) {
            return
        }

        if (view?.isShowing != false && canSwitchTo(noneIndex)) {
            return
        }

        val bean = targetBean ?: (playEntity.bundle?.getSerializable("streamBean") as? StreamBean)
        view?.setStreamBean(bean, false)
        view?.setFullScreen(isFullScreenOrImmersive())
        view?.updateInfo(false)
        hotPageExited = false
        view?.alpha = 1f
        view?.showVideoInfo(true)
        notifyEvent(CommonLayerEvent(10068))
        notifyEvent(CommonLayerEvent(10034))

        if (bean?.isHotRelatedData == true && bean.hot_info != null) {
            HotTopicReporter.reportVideoHotBarShow(bean)
        }
    }

    /**
     * Slides the info to the neighbour at index after the same init and permission checks as
     * showStream.
     */
    private fun switchStream(index: Int) {
        if (!layerInited) {
            layerInited = true
            initLayer()
        }

        if (!shouldShowLayer()) {
            return
        }

        notifyEvent(CommonLayerEvent(10068))
        hotPageExited = false
        // Listeners are removed first because cancelling fires the end handler, which would hide
        // the view that is about to slide in.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        view?.alpha = 1f
        view?.playSlide(index)

        PerformanceTimer.endImmersiveSwitch()
    }

    /**
     * Re-reads the bundle's bean after event 104 and decides whether to show it again.
     */
    private fun refreshStream() {
        if (!layerInited) {
            layerInited = true
            initLayer()
        }

        val bean = playEntity.bundle?.getSerializable("streamBean") as? StreamBean
        // A bean equal to the shown one, or sharing its episode id, counts as the same stream, so
        // a 10153 suppression holds; any other bean clears it.
        if (isSameStream(bean)) {
            if (suppressed) {
                return
            }
        } else {
            suppressed = false
        }
        view?.setStreamBean(bean, false)
        // Follow-scene play receives the bean but is not shown.
        if (bean?.businessModel?.isFollowScenePlay == true) {
            return
        }
        showStream(bean)
    }

    // Same bean, or same episode, as the one the view already shows
    private fun isSameStream(bean: StreamBean?): Boolean {
        // Equality is checked first, then episode ids; an id of 0 is never compared, and a null id
        // matches when the shown side's id is also null, including when the view holds no data.
        if (bean == view?.data) {
            return true
        }
        val episodeId = bean?.businessModel?.episode_id
        if (episodeId == null || episodeId != 0L) {
            if (episodeId == view?.data?.businessModel?.episode_id) {
                return true
            }
        }
        return false
    }

    private fun hideLayer(exitHotpage: Boolean? = false) {
        // Nothing happens while the topview is shown or the view is not visible.
        if (topViewService.shown) {
            return
        }
        if (!isShowing) {
            return
        }

        GlobalHandler.getMainHandler().removeCallbacks(hideRunnable)
        hotPageExited = false
        UIUtils.setViewVisibility(view, View.GONE)
        notifyEvent(CommonLayerEvent(10067))
        // After 500 the size change is posted and the login guide checked; the setting only
        // decides which of the two runs first.
        GlobalHandler.getMainHandler().postDelayed({
            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                SizeHolder.instance.postSize(zIndex, View.GONE)
                checkLoginGuide()
            } else {
                checkLoginGuide()
                SizeHolder.instance.postSize(zIndex, View.GONE)
            }
        }, 500)
    }

    private fun fadeOutLayer() {
        if (topViewService.shown) {
            return
        }
        if (!isShowing) {
            return
        }

        GlobalHandler.getMainHandler().removeCallbacks(hideRunnable)
        hotPageExited = false
        view?.alpha = 1f
        // Alpha goes from 1 to 0 over 750 on an ease-in-out curve; the end handler hides the view,
        // restores alpha to 1 for the next show, and runs the same delayed tail as hideLayer.
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(750).apply {
            interpolator =
                PathInterpolatorCompat.create(0.65f, 0.00f, 0.35f, 1.00f)
            addUpdateListener {
                this@VideoInfoLayer.view?.alpha =
                    (it.animatedValue as? Float) ?: 0f
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@VideoInfoLayer.animator?.removeAllListeners()
                    this@VideoInfoLayer.animator = null
                    UIUtils.setViewVisibility(this@VideoInfoLayer.view, View.GONE)
                    this@VideoInfoLayer.view?.alpha = 1f
                    notifyEvent(CommonLayerEvent(10067))
                    GlobalHandler.getMainHandler().postDelayed({
                        if (PluginSettings.inst().mUsePopViewManager.enable()) {
                            SizeHolder.instance.postSize(zIndex, View.GONE)
                            checkLoginGuide()
                        } else {
                            checkLoginGuide()
                            SizeHolder.instance.postSize(zIndex, View.GONE)
                        }
                    }, 500)
                }
            })
        }
        animator?.start()
    }

    private fun shouldShowLayer(): Boolean {
        // Reads the layer's serializable bean. Example: a normal feed ad outside fullscreen is
        // refused; in fullscreen, with neither the play-control nor the purchase-success layer
        // showing, it is allowed.
        val bean = serializableBean as? StreamBean
        // feed ads only show the info outside fullscreen or immersive play when they are not ads of these kinds
        if (bean != null
            && !isFullScreenOrImmersive()
            && (bean.isEcommerceAd || bean.isNormalFeedAd)
        ) {
            return false
        }

        if (!isLayerShowing(intArrayOf(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)) && !isLayerShowing(
                intArrayOf(IVideoLayerType.LAYER_TYPE_FULLSCREEN_PURCHASE_SUCCESS.ordinal))) {
            if (isFullScreenOrImmersive()
                || StreamTypeUtils.isNormalTvCategory(bean)
                || bean?.hot_info != null
                || bean?.businessModel?.isFromSearchAutoPlay == true
                || bean?.businessModel?.is_svscene_insert == true
            ) {
                return true
            }
        }

        // Otherwise the page id decides: a non-zero id allows showing, and a null bean also gives
        // true because null is not equal to 0L.
        return bean?.page_id != 0L
    }

    private fun isFullScreenOrImmersive(): Boolean {
        // True in player fullscreen or when the bundle's bean is an immersive-page play.
        if (videoStateInquirer?.isFullScreen == true) {
            return true
        }
        return (playEntity.bundle?.getSerializable("streamBean") as? StreamBean)?.isImmersivePagePlay == true
    }

    /**
     * Follows the view's visibility and is false when the view was never created.
     */
    override fun isShowing() = view?.visibility == View.VISIBLE

    private fun showStreamInfo(bean: StreamBean?, isFromReward: Boolean) {
        bean?.let {
            view?.setStreamBean(it, isFromReward)
            view?.updateInfo(false)
        }
    }

    private fun canSwitchTo(index: Int): Boolean {
        // Sliding is barred only when the ban setting is on and the system is older than Lollipop.
        val canScroll = !PluginSettings.inst().mNeedBanOs4Anim.enable() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

        val targetBean = when (index) {
            nextIndex -> PlayProgressHelper.instance.getStreamBean(playEntity)?.nextStreamBean
            prevIndex -> PlayProgressHelper.instance.getStreamBean(playEntity)?.preStreamBean
            else -> null
        }

        // Without hot info on the current bean the scene allows switching. With it, a target from
        // another hot topic in fullscreen or immersive play follows canScroll; any other case
        // needs the current bean to be hot-related. noneIndex has no target, so it always takes
        // the second case.
        val canScene = if (PlayProgressHelper.instance.getStreamBean(playEntity)?.hot_info != null) {
            if (targetBean?.hot_info != null
                && PlayProgressHelper.instance.getStreamBean(playEntity)?.hot_info?.hot_id != targetBean.hot_info?.hot_id
                && isFullScreenOrImmersive()
            ) {
                canScroll
            } else {
                PlayProgressHelper.instance.getStreamBean(playEntity)?.isHotRelatedData == true
            }
        } else {
            true
        }

        // switching needs the animation to be allowed on this system and the hot topic scene to permit it
        return canScroll && canScene
    }

    private fun isImmersiveStream(): Boolean {
        val bundle = playEntity.bundle
        val bean = bundle?.getSerializable("streamBean") as? StreamBean
        return bean != null && bean.isImmersivePagePlay
    }

    /**
     * Exposes the queued slide target (0 next, 1 previous, -1 none).
     */
    fun getPendingIndex(): Int {
        return pendingIndex
    }

    /**
     * Starts the login flow only when the guide setting and host login are enabled,
     * hostService.a() is false, and the induce result asks for the "hd_guide" entry with a
     * "sticker" shape.
     */
    private fun checkLoginGuide() {
        if (!PluginSettings.inst().mLoginGuideEnable.enable()) {
            return
        }
        if (!HostBuildUtils.isEnableLogin()) {
            return
        }

        val hostService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
        if (hostService.a()) {
            return
        }

        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
        val induceResult = loginService?.induceResult
        if ("hd_guide" != getEnterFrom(induceResult)) {
            return
        }
        if ("sticker" != getShape(induceResult)) {
            return
        }

        loginService?.startLoginFlow()
    }

    /**
     * Drops the pending hide and the fade so neither touches the view after the layer leaves its
     * host.
     */
    override fun onUnregister(host: ILayerHost) {
        super.onUnregister(host)
        GlobalHandler.getMainHandler().removeCallbacks(hideRunnable)
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    /**
     * A missing induce result, extra info or key gives an empty string, which matches neither
     * value checked in checkLoginGuide.
     */
    private fun getShape(induceResult: InduceResult?): String {
        return induceResult?.extraInfo?.optString("shape") ?: ""
    }

    private fun getEnterFrom(induceResult: InduceResult?): String {
        return induceResult?.extraInfo?.optString("enter_from") ?: ""
    }

    fun isLayerEnabled(): Boolean {
        return layerEnabled
    }

    /**
     * Run on event 10097 to reset the hot-topic part of the view.
     */
    private fun resetView() {
        view?.resetHotTopic()
    }
}
