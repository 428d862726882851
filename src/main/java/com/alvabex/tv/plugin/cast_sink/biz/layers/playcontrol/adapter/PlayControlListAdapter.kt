package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.PlayControlView
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

/**
 * The rows of the cast play-control panel under its headers; each item's index is its row type:
 * ResolutionListViewHolder builds the 清晰度 row (15), ButtonListViewHolder the others.
 */
class PlayControlListAdapter(context: Context, private val view: PlayControlView) :
    AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    private val items = mutableListOf<PlayControlItem>()

    fun updateItems(list: List<PlayControlItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 15) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.cast_layout_play_control_resolution_item, parent, false)
            return ResolutionListViewHolder(itemView, view)
        }
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_btn_list_item, parent, false)
        return ButtonListViewHolder(itemView, context, viewType, view)
    }

    // A button row is complete once created for its type; the 清晰度 row shows the play info's
    // resolutions as they are now.
    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ResolutionListViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun getGeneralItemCount(): Int = items.size

    override fun getGeneralSpanSize(position: Int): Int = 1

    override fun getGeneralItemType(position: Int): Int = items[position].index
}
