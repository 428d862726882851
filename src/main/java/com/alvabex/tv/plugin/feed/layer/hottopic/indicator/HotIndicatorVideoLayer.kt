/*
 * Video-player layer that keeps two queues of hot-topic streams and drives HotIndicatorLayout from
 * player events. updateStreamLists fills primaryStreams only while it is empty and always replaces
 * secondaryStreams, so the secondary queue holds the newest list. Events 10083, 10043 and 10044
 * record a direction, and a later 10007 event uses it in updateIndicatorPosition to compute the
 * index. That method swaps the secondary queue into primary when the current stream moves past the
 * primary queue's edge. Both position updates and refreshes are posted to the main handler, and
 * visibility goes through setIndicatorVisible, which creates the view lazily.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic.indicator

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playevent.LayerEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class HotIndicatorVideoLayer : BaseVideoLateInitLayer() {

    private lateinit var mLayerView: HotIndicatorLayout
    companion object {
        private const val MOVE_FRONT = -1
        private const val MOVE_BACKWARD = 1
        private const val MOVE_KEEP = 0
    }

    private var shouldShowIndicator: Boolean = false
    private var currentStream: StreamBean? = null
    /**
     * Set only by a swap inside updateIndicatorPosition and cleared at the end of every call;
     * while set, the index snaps to the new queue's edge.
     */
    private var queueSwapped = false
    private var direction = MOVE_FRONT
    private var primaryStreams = mutableListOf<StreamBean>()
    private var secondaryStreams = mutableListOf<StreamBean>()
    /**
     * handleVideoEvent switches on these same numbers; this layer receives only these event types.
     */
    private val supportEvents = object : ArrayList<Int>() {
        init {
            add(300)
            add(104)
            add(10044)
            add(10043)
            add(10007)
            add(10078)
            add(10079)
            add(10083)
        }
    }

    override fun onCreateView(context: Context?, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        if (context != null) {
            mLayerView = HotIndicatorLayout(context)
        }
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // One view that covers the whole layer area.
        return mutableListOf(Pair(mLayerView as View, lp))
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        event.apply {
            when(type) {
                300 -> { //FULLSCREEN_EVENT
                    if (this is FullScreenChangeEvent) {
                        // When neither full screen nor immersive page play applies, the indicator
                        // is hidden at once.
                        shouldShowIndicator = isFullScreen || currentStream?.isImmersivePagePlay == true
                        if (!shouldShowIndicator) {
                            setIndicatorVisible(false)
                        }
                    }
                }
                104 -> {
                    GlobalHandler.getMainHandler().post {
                        refreshIndicator()
                    }
                }
                10083 -> {
                    direction = MOVE_FRONT
                }
                10043 -> {
                    direction = MOVE_BACKWARD
                }
                10044 -> {
                    direction = MOVE_KEEP
                }
                10007 -> {
                    val streamBean = PlayProgressHelper.getStreamBean(getPlayEntity())
                    if (streamBean != null && isValidHotStream(streamBean)) {
                        val layerEvent = this as? LayerEvent
                        // The update is skipped only for a LayerEvent whose code is -1; events of
                        // other classes always pass.
                        if (layerEvent == null || layerEvent.getCode() != -1) {
                            GlobalHandler.getMainHandler().post {
                                updateIndicatorPosition(streamBean, direction)
                            }
                        }
                    }
                }
                10079 -> {
                    // The indicator is shown again only if the view exists, is currently GONE, and
                    // the current stream qualifies.
                    if (::mLayerView.isInitialized
                        && mLayerView.visibility == View.GONE
                        && isValidHotStream(PlayProgressHelper.getStreamBean(getPlayEntity()))
                    ) {
                        setIndicatorVisible(true)
                    }
                }
                10078 -> {
                    setIndicatorVisible(false)
                }
            }
        }
        // The superclass decides the return value in every case.
        return super.handleVideoEvent(event)
    }

    fun isValidHotStream(streamBean: StreamBean?): Boolean {
        // A stream counts only when it carries hot_info and is not flagged isHotRelatedData.
        return streamBean != null && !streamBean.isHotRelatedData && streamBean.hot_info != null
    }

    fun updateStreamLists(streams: List<StreamBean>?) {
        // A null or empty list is ignored, so both queues keep their contents.
        if (!streams.isNullOrEmpty()) {
            if (primaryStreams.isEmpty()) {
                primaryStreams.clear()
                primaryStreams.addAll(streams)
            }
            secondaryStreams.clear()
            secondaryStreams.addAll(streams)
        }
    }

    private fun updateIndicatorPosition(currentStream: StreamBean, moveDirection: Int) {
        initLayer()
        if (!isValidHotStream(currentStream) || primaryStreams.isEmpty()) {
            setIndicatorVisible(false)
            return
        }
        setIndicatorVisible(true)
        var idx: Int? = primaryStreams.indexOf(currentStream)
        // A swap happens when stepping backward from the first item, when MOVE_KEEP arrives on the
        // last item, or when the stream is found only in the secondary queue.
        if (idx == 0 && moveDirection == MOVE_BACKWARD
            || idx == primaryStreams.lastIndex && moveDirection == MOVE_KEEP
            || (idx == -1) && secondaryStreams.contains(currentStream)) {
            // After a swap the secondary queue is empty, so a further swap needs another
            // updateStreamLists call.
            if (secondaryStreams.isNotEmpty()) {
                primaryStreams.clear()
                primaryStreams.addAll(secondaryStreams)
                secondaryStreams.clear()
                queueSwapped = true
            }
        }
        // Example with five items: idx 2 becomes 1 for MOVE_BACKWARD and 3 for MOVE_KEEP. At idx
        // 4, MOVE_KEEP swaps the queues and gives 0. At idx 0 without a swap, MOVE_BACKWARD gives
        // -1.
        when (moveDirection) {
            MOVE_FRONT -> {
                idx = primaryStreams.indexOf(currentStream)
            }
            MOVE_BACKWARD -> {
                idx = if (queueSwapped) primaryStreams.lastIndex else idx?.minus(1)
            }
            MOVE_KEEP -> {
                idx = if (queueSwapped) 0 else idx?.plus(1)
            }
        }
        queueSwapped = false
        if (primaryStreams.isNotEmpty()) {
            // A null or -1 index is rejected by HotIndicatorLayout.updateIndicator, so the bar
            // keeps its last position.
            mLayerView.updateIndicator(idx ?: -1, primaryStreams.size, moveDirection)
        }
    }

    private fun refreshIndicator() {
        // initLayer runs here only while that setting is off; otherwise the view is created later
        // through setIndicatorVisible(true).
        if (!PluginSettings.inst().mLayerOpt.enable()) {
            initLayer()
        }
        val streamBean = PlayProgressHelper.getStreamBean(getPlayEntity())
        if (streamBean == null || !isValidHotStream(streamBean) || primaryStreams.isEmpty()) {
            setIndicatorVisible(false)
            return
        }
        // Current stream must be in one of the queues
        if (!primaryStreams.contains(streamBean) && !secondaryStreams.contains(streamBean)) {
            setIndicatorVisible(false)
            return
        }
        // If the stream is not at the head of either queue and the direction is not MOVE_FRONT,
        // the indicator is left as it is.
        if ((primaryStreams.indexOf(streamBean) != 0) && (secondaryStreams.indexOf(streamBean) != 0)
            && direction != MOVE_FRONT) {
            return
        }
        setIndicatorVisible(true)
        // -1 equals MOVE_FRONT, so the index is looked up again in the possibly swapped primary
        // queue.
        updateIndicatorPosition(streamBean, -1)
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_HOT_INDICATOR.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    /**
     * Hiding does nothing until inited() reports true, and the visibility is written only when it
     * actually changes.
     */
    private fun setIndicatorVisible(show: Boolean) {
        if (show) {
            initLayer()
            if (mLayerView.visibility != View.VISIBLE) {
                mLayerView.visibility = View.VISIBLE
            }
        } else if (inited()) {
            if (mLayerView.visibility == View.VISIBLE) {
                mLayerView.visibility = View.GONE
            }
        }
    }
}
