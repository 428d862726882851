/*
 * Supplies the option buttons of a menu board to a RecyclerView. The descriptions and tags lists
 * are indexed by adapter position. onCreateViewHolder builds each item as a fixed-size
 * PopVideoBoardButton. onBindViewHolder then writes that position's label and tag onto the button
 * and sets its activated state from fillScreenActive. Recycled buttons are reset to not activated,
 * so a reused view never keeps an earlier highlight.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.menu.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.ui.VUIUtils

class BoardOptionAdapter() :
    RecyclerView.Adapter<BoardOptionAdapter.BoardOptionViewHolder>() {
    /**
     * Parallel to tags: entry i is the label for the option tagged tags[i]. Both lists must stay
     * the same length, because getItemCount reads only this one and binding indexes both.
     */
    private val descriptions = mutableListOf("问题反馈")
    private val tags = mutableListOf("feed_back")
    private var fillScreenActive: Boolean = false
    private var fillScreenEnabled: Boolean = false

    init {
        if (fillScreenEnabled) {
            descriptions.add(0, "强制全屏")
            tags.add(0, "fill_screen")
        }
    }

    override fun getItemCount(): Int = descriptions.size


    override fun onBindViewHolder(holder: BoardOptionViewHolder, position: Int) {
        // onCreateViewHolder always creates a PopVideoBoardButton, so this check passes for every
        // view made by this adapter.
        if (holder.itemView is PopVideoBoardButton) {
            holder.itemView.setDesc(descriptions[position])
            holder.itemView.tag = tags[position]
            when (tags[position]) {
                "fill_screen" -> {
                    holder.itemView.isActivated = fillScreenActive
                }

                "origin_scale" -> {
                    holder.itemView.isActivated = !fillScreenActive
                }
            }
            // The margin is applied at bind time, and only when the params are LinearLayout ones,
            // as onCreateViewHolder sets them.
            if (holder.itemView.layoutParams is LinearLayout.LayoutParams) {
                (holder.itemView.layoutParams as LinearLayout.LayoutParams).rightMargin =
                    VUIUtils.dp2px(12f)
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardOptionViewHolder {
        val context = parent.context
        val itemView = PopVideoBoardButton(context).also {
            // Every button is 150 by 48 dp and starts not activated.
            it.layoutParams =
                LinearLayout.LayoutParams(VUIUtils.dp2px(150f), VUIUtils.dp2px(48f))
            it.isActivated = false
        }
        return BoardOptionViewHolder(itemView)
    }

    inner class BoardOptionViewHolder : RecyclerView.ViewHolder {
        private val rootView: View

        constructor(itemView: View) : super(itemView) {
            this.rootView = itemView
        }
    }

    override fun onViewRecycled(holder: BoardOptionViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.isActivated = false
    }
}
