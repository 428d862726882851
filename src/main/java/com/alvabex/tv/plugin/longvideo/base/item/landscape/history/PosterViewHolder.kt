/*
 * Holds the corner label and async poster image of a poster cell, and when a channel UI config is
 * given, styles the poster once at construction with the config's cover style (CornerStyle.Top)
 * and its gray-image setting.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.history

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.applyCover
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.widget.RightTopLabel

class PosterViewHolder(category:String, view: View, uiConf: ChannelUiConf?) : RecyclerView.ViewHolder(view) {

    private var isInited = false

    val rightTopText: RightTopLabel = itemView.findViewById(R.id.corner_text)

    val poster: AsyncImageView = itemView.findViewById(R.id.aiv_poster)

    /**
     * With a null config nothing is applied, so the poster keeps the look set by its layout.
     */
    init {
        if (uiConf != null && !isInited) {
            uiConf.let {
                it.applyCover(poster, CornerStyle.Top)
                it.applyImageGray(poster)
                isInited = true
            }
        }
    }
}
