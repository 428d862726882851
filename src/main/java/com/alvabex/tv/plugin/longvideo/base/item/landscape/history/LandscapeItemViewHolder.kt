/*
 * Holds the title and subtitle views of a landscape history item and applies the channel border
 * config to the item view when that view is a ChannelUiTarget.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.history

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget

class LandscapeItemViewHolder(
    view: View,
    conf: ChannelUiConf?,
    category: String
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = itemView.findViewById(R.id.tv_item_title)
    val subtitleView: TextView = itemView.findViewById(R.id.tv_item_subtitle)
    private var bound: Boolean = false

    init {
        bindConf(conf)
    }

    fun bindConf(conf: ChannelUiConf?) {
        // bound keeps the border from being reapplied, and a null config leaves bound false so a
        // later call can still apply one.
        if (conf != null && !bound) {
            (itemView as? ChannelUiTarget)?.let { target ->
                conf.applyBorder(target)
            }
            bound = true
        }
    }
}
