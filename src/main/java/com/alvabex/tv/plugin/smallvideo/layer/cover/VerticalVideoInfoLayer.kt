/*
 * Video layer that lays a full-size VideoInfoView over the player and feeds it from two event
 * types. Type 100 binds the StreamBean stored under "streamBean" in the play entity's bundle. Type
 * 9999, when it is a CoverEvent, shows its coverUrl as hint text.
 */
package com.alvabex.tv.plugin.smallvideo.layer.cover

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class VerticalVideoInfoLayer: BaseVideoLateInitLayer() {
    private var videoInfoView: VideoInfoView? = null

    override fun onCreateView(context: Context?, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        // The view is built once and reused if onCreateView runs again.
        if (videoInfoView == null) {
            videoInfoView = VideoInfoView(context!!)
        }

        return listOf(Pair(videoInfoView!!, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_VERTICAL_VIDEO_INFO.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        val types = arrayListOf<Int>()
        types.add(100)
        types.add(9999)
        return types
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        if (event.type == 100) {
            initLayer()
            // A missing bundle or an entry that is not a StreamBean gives null, and bind() then
            // returns without changing the view.
            val streamBean = playEntity?.getBundle()?.getSerializable("streamBean") as? StreamBean
            videoInfoView?.bind(streamBean)
        } else if (event.type == 9999 && event is CoverEvent) {
            initLayer()
            videoInfoView?.showHint(event.coverUrl)
        }
        // Handled events still pass to the base implementation, and its result is returned.
        return super.handleVideoEvent(event)
    }
}
