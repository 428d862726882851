package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.PlayControlView
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

/**
 * The rows of the cast play-control panel under its headers; each item's index is its row type,
 * and ButtonListViewHolder builds the row for that type.
 */
class PlayControlListAdapter(context: Context, private val view: PlayControlView) :
    AbsHeaderFooterAdapter<ButtonListViewHolder>(context) {

    private val items = mutableListOf<PlayControlItem>()

    fun updateItems(list: List<PlayControlItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup, viewType: Int): ButtonListViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_btn_list_item, parent, false)
        return ButtonListViewHolder(itemView, context, viewType, view)
    }

    // The row is complete once created for its type.
    override fun onBindGeneralViewHolder(holder: ButtonListViewHolder, position: Int) {}

    override fun getGeneralItemCount(): Int = items.size

    override fun getGeneralSpanSize(position: Int): Int = 1

    override fun getGeneralItemType(position: Int): Int = items[position].index
}
