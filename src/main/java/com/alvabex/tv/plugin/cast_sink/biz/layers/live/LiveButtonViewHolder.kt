/*
 * Row holder for the live menu's option lists; it forwards the row's focus changes to its
 * PopVideoBoardButton so the button's look follows focus.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.live

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton

class LiveButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val descButton: PopVideoBoardButton = itemView.findViewById(R.id.ui_button_desc)

    init {
        itemView.setOnFocusChangeListener { _, hasFocus ->
            descButton.setFocusChange(hasFocus)
        }
    }
}
