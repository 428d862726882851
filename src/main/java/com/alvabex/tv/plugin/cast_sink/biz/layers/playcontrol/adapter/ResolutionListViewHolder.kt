package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.PlayControlView
import com.alvabex.tv.plugin.widget.FocusedTextView

/**
 * The 清晰度 row (type 15): its title over a ResolutionPanel filled from the play info's
 * resolutions, the one playing marked. A choice switches as the cast menu's resolution tab does.
 */
class ResolutionListViewHolder(itemView: View, private val presenter: PlayControlView) : RecyclerView.ViewHolder(itemView) {

    private val titleView: FocusedTextView = itemView.findViewById(R.id.item_resolution_list_title)
    private val resolutionPanel = ResolutionPanel()

    init {
        resolutionPanel.setRecyclerView(itemView.findViewById(R.id.item_resolution_list_content))
        resolutionPanel.setListener(object : ResolutionPanel.ResolutionChangeListener {
            override fun onResolutionSelected(oldResolution: String?, newResolution: String) {
                // Playback is restarted only when a different resolution is picked. The panel
                // closes either way.
                if (oldResolution != newResolution) {
                    SinkVideoPlayerControllerProxy.stopPlayback(newResolution)
                }
                presenter.hideControls()
            }
        })
    }

    fun bind(item: PlayControlItem) {
        titleView.text = item.tabName
        val playInfo = SinkVideoPlayerControllerProxy.getPlayInfo()
        val resolutions = playInfo?.resolutionInfoList ?: mutableListOf(ResolutionInfoProxy())
        val selectedResolution = resolutions.find {
            it.resolution == (playInfo?.targetResolution ?: "默认")
        }
        resolutionPanel.updateResolutions(resolutions, selectedResolution ?: ResolutionInfoProxy())
    }
}
