/*
 * Shows an end-of-playback overlay on top of the video player, with a message that depends on
 * which event arrived. One PlayOverView is created lazily when the layer builds its view and is
 * kept for later. handleVideoEvent turns each handled event code into a string resource and passes
 * it to showTips, hides the view for four codes, and updates the hint layout when full-screen mode
 * changes. Every event is also passed on to the superclass.
 */
package com.alvabex.tv.plugin.feed.layer.allover

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class PlayOverLayer: BaseVideoLateInitLayer() {

    /**
     * Null until createLayoutPair runs, so every use goes through a safe call and does nothing
     * before then.
     */
    private var layerView: PlayOverView? = null
    override fun onCreateView(
        context: Context?,
        layoutInflater: LayoutInflater?
    ): List<android.util.Pair<View, RelativeLayout.LayoutParams>>? {
        return listOf(
            createLayoutPair()
        )
    }

    private fun createLayoutPair(): android.util.Pair<View, RelativeLayout.LayoutParams> {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Keeps one instance, so repeated view creation returns the same view that the handlers
        // update.
        if (layerView == null) {
            layerView = PlayOverView(context)
        }
        return android.util.Pair(layerView as View, params)
    }

    /**
     * Stacking order comes from the enum constant's ordinal, so reordering that enum moves this
     * layer.
     */
    override fun getZIndex(): Int = IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal

    /**
     * Filled in the init block of an anonymous subclass; it holds every code that handleVideoEvent
     * below matches.
     */
    private val supportEvents: java.util.ArrayList<Int> = object :
        java.util.ArrayList<Int>() {
        init {
            add(115)
            add(100)
            add(105)
            add(112)
            add(300)
            add(10005)
            add(10006)
            add(10100)
            add(10019)
            add(10017)
            add(10018)
            add(10020)
            add(10040)
            add(10082)
            add(10092)
        }
    }

    override fun getSupportEvents(): java.util.ArrayList<Int> = supportEvents

    /**
     * A null event or null type matches no branch. The method always returns the superclass
     * result.
     */
    override fun handleVideoEvent(videoLayerEvent: IVideoLayerEvent?): Boolean {
        when (videoLayerEvent?.type) {
            300 -> {
                // Relies on every type-300 event being a FullScreenChangeEvent; the view ignores
                // the update while it is hidden.
                val event = videoLayerEvent as FullScreenChangeEvent
                layerView?.updateHintVisibility(event.isFullScreen)
            }
            10020 -> {
                showTips(R.string.play_over_tips_search, isFullScreen = isPlayerFullScreen())
            }
            10005 -> {
                showTips(R.string.play_over_tips_pgc, isFullScreen = isPlayerFullScreen())
            }
            10006 -> {
                showTips(R.string.play_over_tips_stream, isFullScreen = isPlayerFullScreen())
            }
            10100 -> {
                showTips(R.string.play_over_tips_stream_first_loading, isFullScreen = isPlayerFullScreen())
            }
            10017 -> {
                showTips(R.string.play_over_tips_history, isFullScreen = isPlayerFullScreen())
            }
            10018 -> {
                showTips(R.string.play_over_tips_digg, isFullScreen = isPlayerFullScreen())
            }
            10019 -> {
                showTips(R.string.play_over_tips_fav, isFullScreen = isPlayerFullScreen())
            }
            10040 -> {
                showTips(R.string.play_over_tips_compilation, isFullScreen = isPlayerFullScreen())
            }
            10082 -> {
                showTips(R.string.play_over_tips_hot_topic, isFullScreen = isPlayerFullScreen())
            }
            10092 -> {
                showTips(R.string.no_more_video_go_to_feed, isFullScreen = isPlayerFullScreen())
            }
            115, 100, 105, 112 -> {
                hideLayer()
            }
        }
        return super.handleVideoEvent(videoLayerEvent)
    }

    private fun showTips(content: Int, isFullScreen: Boolean) {
        // Runs before anything touches layerView, so the late-init layer is set up first; the two
        // notifications follow and then the message is shown.
        initLayer()
        notifyEvent(CommonLayerEvent(10070))
        notifyEvent(CommonLayerEvent(10074))

        // A missing bundle gives null, and PlayOverView hides the cover for null or empty values.
        val videoCover: String? = playEntity.getBundle()?.getString("video_cover_url", "")
        layerView?.showMessage(context.resources.getString(content), isFullScreen, videoCover)
    }

    private fun hideLayer() {
        layerView?.hide()
    }

    /**
     * Falls back to false when there is no state inquirer.
     */
    private fun isPlayerFullScreen(): Boolean = videoStateInquirer?.isFullScreen ?: false

    /**
     * Only VISIBLE counts; GONE, INVISIBLE or a null layerView all report false.
     */
    override fun isShowing(): Boolean = layerView?.visibility == View.VISIBLE
}
