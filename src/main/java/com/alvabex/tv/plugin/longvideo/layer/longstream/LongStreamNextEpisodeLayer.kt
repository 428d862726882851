/*
 * Shows a next-episode prompt as a layer over a multi-episode long video when playback nears the
 * end, driven by player events. On event 200, if shouldShowLayer passes, the layer either binds
 * the current StreamBean at once or, when the pop-view setting is on, queues itself with
 * PopViewManager. The manager then calls canShow, showPopView and dismissPopView. onCreateView
 * builds the view hidden, and bindStreamBean runs initLayer before the first display. The
 * streamBean field holds the bean last bound, so one episode prompts only once until event 101
 * clears it.
 */
package com.alvabex.tv.plugin.longvideo.layer.longstream

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class LongStreamNextEpisodeLayer : BaseVideoLateInitLayer(), PopViewItem {

    /**
     * Read once when the layer is constructed, so changing the setting later does not switch an
     * existing layer between direct and queued display.
     */
    private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()
    /**
     * Lazy without synchronisation; every access sits behind a usePopViewManager check.
     */
    private val popViewService: PopViewManager by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(PopViewManager::class.java)
    }

    private lateinit var layerView: NextEpisodeLayer
    /**
     * The bean last bound to the view; shouldShowLayer refuses to prompt again while the bundle
     * still holds this same bean.
     */
    private var streamBean: StreamBean? = null
    /**
     * Stays null if the lookup throws, and isOtherLayerShowing then never treats an ad as playing.
     */
    private var playbackService: AdService? = null

    private var layerInitialized = false
    /**
     * Event types this layer subscribes to; handleVideoEvent acts only on 101, 200 and 300 and
     * passes every other type straight to super.
     */
    private val supportEvents = arrayListOf(
        300,
        601,
        104,
        101,
        10041,
        200,
        10070,
    )

    override fun onCreateView(context: Context, inflater: LayoutInflater): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        layerView = NextEpisodeLayer(context)

        layerView.setVideoLayer(this)

        if (usePopViewManager) {
            // When the view reports it is dismissed, the layer passes itself back to
            // popViewService.show.
            layerView.setOnDisMissListener(object : PopViewItem.PopViewDoneCallback {
                override fun onCompleted() {
                    popViewService.show(this@LongStreamNextEpisodeLayer)
                }
            })
        }

        try {
            playbackService =
                PluginServiceLocator.obtainService(AdService::class.java)
        } catch (e: Exception) {
        }

        // Starts hidden so isShowing is false until a bean is bound.
        UIUtils.setViewVisibility(layerView, View.GONE)
        return mutableListOf(
            Pair<View, RelativeLayout.LayoutParams>(
                layerView,
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            )
        )
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            101 -> {
                dismissLayer()
                streamBean = null
            }
            200 -> {
                if (shouldShowLayer()) {
                    showNextEpisode(getStreamBean())
                }
            }
            300 -> {
                // A type-300 event that is not a FullScreenChangeEvent is not acted on here.
                if (event !is FullScreenChangeEvent) {
                    return super.handleVideoEvent(event)
                }
                // Leaving full screen hides the prompt unless the bean plays immersively, since
                // isFullScreenImmersive still holds in that case.
                if (!event.isFullScreen) {
                    val bean = getStreamBean() ?: return super.handleVideoEvent(event)
                    if (!bean.isImmersivePagePlay) {
                        dismissLayer()
                    }
                }
            }
        }
        return super.handleVideoEvent(event)
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_NEXT_EPISODE.ordinal
    }

    override fun showPopView() {
        bindStreamBean(getStreamBean())
    }

    private fun showNextEpisode(bean: StreamBean?) {
        if (usePopViewManager) {
            if (!popViewService.contains(this)) {
                popViewService.add(this)
            }
        } else {
            bindStreamBean(bean)
        }
    }

    private fun bindStreamBean(bean: StreamBean?) {
        // With no bean nothing is displayed, but in pop-view mode show(this) is still called on
        // the manager.
        if (bean == null) {
            if (usePopViewManager) {
                popViewService.show(this)
            }
            return
        }

        // Runs initLayer at most once per instance, or again if the view was never created.
        if (!layerInitialized || !this::layerView.isInitialized) {
            layerInitialized = true
            initLayer()
        }
        streamBean = bean
        layerView.streamBean = streamBean
        layerView.showWithBean(streamBean)
        // Locks the anti-addiction controller on this layer's z-index while the prompt is up.
        PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).controller.lockLayer(this.zIndex)
        SizeHolder.instance.postSize(zIndex, 0)
    }

    override fun dismissPopView() {
        dismissLayer()
    }

    private fun dismissLayer() {
        if (!this::layerView.isInitialized) {
            initLayer()
        }
        layerView.hideLayer()
    }

    private fun shouldShowLayer(): Boolean {
        // Every check must pass. The last one compares with false, so a missing businessModel or a
        // null isInLongStream blocks the prompt.
        if (isNearEnd()
            && isFullScreenImmersive()
            && !isOtherLayerShowing()
            && getStreamBean() != streamBean
            && !isShowing
            && hasNextEpisode()
            && getStreamBean()?.businessModel?.isInLongStream == false
        ) {
            return true
        }
        return false
    }

    private fun isNearEnd(): Boolean {
        // With the skip setting off, only the video duration is used as the end point.
        if (!PluginSettings.inst().mSkipStartAndEnd.enable()) {
            return isWithinShowTime(videoStateInquirer.duration)
        }

        val bean = getStreamBean()
        if (bean?.businessModel?.isAutoSkipEnable == true) {
            // An "ending" mark is tried first, and the -1 default makes isWithinShowTime fall back
            // to the duration. Example: ending 1,380,000, position 1,370,000 and show time 15,000
            // give a remaining time of 10,000, so the result is true.
            return isWithinShowTime(playEntity.bundle.getLong("ending", -1).toInt()) ||
                isWithinShowTime(videoStateInquirer.duration)
        }

        return isWithinShowTime(videoStateInquirer.duration)
    }

    // True when the remaining time up to the given point is within the configured show time
    private fun isWithinShowTime(time: Int): Boolean {
        // A time of zero or less is treated as unknown and never counts as near the end.
        if (time > 0) {
            // This can be negative once the position passes the end point, and that still counts
            // as within the show time.
            val remaining = time - videoStateInquirer.currentPosition

            if (remaining <= PluginSettings.inst().mNextEpisodeLayerShowTime.get()) {
                return true
            }
        }

        return false
    }

    fun hasNextEpisode(): Boolean {
        // A missing episode count defaults to 1, which means there is no next episode.
        val totalEpisodes =
            getStreamBean()?.businessModel?.totalEpisodes ?: 1
        // Example: rank 3 of 12 returns true, while rank 12 of 12 returns false. A missing rank
        // counts as 1.
        if (StreamTypeUtils.isLongVideo(getStreamBean()) && totalEpisodes > 1) {
            // 非最后一集
            if ((getStreamBean()?.businessModel?.rank ?: 1) < totalEpisodes) {
                return true
            }
        }
        return false
    }

    fun isFullScreenImmersive(): Boolean {
        if (videoStateInquirer.isFullScreen) {
            return true
        }
        val bean = getStreamBean()
        return bean?.isImmersivePagePlay == true
    }

    fun isOtherLayerShowing(): Boolean {
        // Any one of these layers being visible blocks the prompt.
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_REPORT_CONTENT.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_HOT_TOPIC.ordinal)
        ) {
            return true
        }

        // 播放中广告
        if (playbackService?.isAdPlaying() == true) {
            return true
        }

        return false
    }

    /**
     * Returns false before onCreateView has created the view.
     */
    override fun isShowing(): Boolean =
        this::layerView.isInitialized && layerView.visibility == View.VISIBLE

    private fun getStreamBean(): StreamBean? {
        // The safe cast gives null when the key is missing or holds another type.
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

    override fun getPriority(): PopViewPriority {
        return PopViewPriority.NEXT_EPISODE
    }

    /**
     * The manager applies the same checks as the event path, so a prompt that was queued earlier
     * is rejected if the conditions no longer hold.
     */
    override fun canShow(): Boolean {
        return shouldShowLayer()
    }
}
