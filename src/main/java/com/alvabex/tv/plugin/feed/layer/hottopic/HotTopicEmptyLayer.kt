/*
 * Shows or hides a full-size empty-state view for hot-topic playback in response to video layer
 * events. The view is created hidden in onCreateView. Event 10095 makes it visible, while events
 * 100, 112 and 10096 hide it once the play entity's stream bean reports that hot data is not
 * empty. The initialized flag and the lateinit checks decide when initLayer is called before the
 * view's visibility is read or changed.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class HotTopicEmptyLayer : BaseVideoLateInitLayer() {

    private lateinit var mHotTopicEmptyLayout: HotTopicEmptyLayer2
    private var initialized = false

    private val supportEvents = arrayListOf(
        300,
        100,
        112,
        10095,
        10096
    )

    override fun onCreateView(context: Context, inflater: LayoutInflater): List<Pair<View, RelativeLayout.LayoutParams>> {
        // Created hidden, so nothing shows until event 10095 arrives, and it fills the parent in
        // both directions.
        mHotTopicEmptyLayout = HotTopicEmptyLayer2(context).also { UIUtils.setViewVisibility(it, View.GONE) }
        return mutableListOf(Pair<View, RelativeLayout.LayoutParams>(mHotTopicEmptyLayout, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)
        ))
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            100, 112, 10096 -> {
                if (!initialized) {
                    initLayer()
                }
                // 热点数据不为空时隐藏空态页
                val streamBean = PlayProgressHelper.getStreamBean(playEntity)
                // Comparing with false means a null bean, a null business model or a null flag all
                // leave the view as it is.
                if (streamBean?.businessModel?.isEmptyHotData == false) {
                    if (mHotTopicEmptyLayout.visibility == View.VISIBLE) {
                        dismissView()
                    }
                }
            }
            10095 -> {
                if (!initialized) {
                    initLayer()
                    initialized = true
                }
                showView()
            }
        }
        // Every event is passed on to the base layer, so the return value always comes from it.
        return super.handleVideoEvent(event)
    }

    override fun getZIndex(): Int {
        // The stacking order comes from the enum ordinal of this layer type.
        return IVideoLayerType.LAYER_TYPE_HOT_TOPIC_EMPTY.ordinal
    }

    private fun showView() {
        // initLayer runs again if either the flag is false or the field is unset, for example when
        // the flag is true but onCreateView never assigned the view.
        if (!initialized || !this::mHotTopicEmptyLayout.isInitialized) {
            initialized = true
            initLayer()
        }
        UIUtils.setViewVisibility(mHotTopicEmptyLayout, View.VISIBLE)
    }

    private fun dismissView() {
        if (!this::mHotTopicEmptyLayout.isInitialized) {
            initLayer()
        }
        UIUtils.setViewVisibility(mHotTopicEmptyLayout, View.GONE)
    }

    override fun isShowing(): Boolean {
        // Returns false instead of throwing when onCreateView has not run yet.
        return this::mHotTopicEmptyLayout.isInitialized && mHotTopicEmptyLayout.visibility == View.VISIBLE
    }
}
