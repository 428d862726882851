/*
 * Holds one exit-recommendation operation card, which has an image view for a cover and a hint
 * text view. On construction the image gets a translucent white placeholder. If the channel config
 * asks for grey, the image is also greyed and a border is added. The adapter calls bindCover for
 * each position, which loads that cell's cover at 426x240 dp. onShow and onHide switch the hint
 * between visible and invisible.
 */
package com.alvabex.tv.plugin.feed.widget.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.feed.repository.CellListItem
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class ExitOperationHolder(itemView: View, private val uiConf: ChannelUiConf?) :
    RecyclerView.ViewHolder(itemView), FeedVisibilityListener {
    private val avatar = itemView.findViewById<AsyncImageView>(R.id.item_avatar)
    private val hintView = itemView.findViewById<TextView>(R.id.item_operation_hint)

    init {
        avatar.setPlaceHolderImage(
            DrawableUtils.makeShape(
                0, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_16),
                0
            )
        )
        applyGreyStyle()
    }

    fun bindCover(position: Int, cellList: List<CellListItem>) {
        // A position past the end of the list skips binding entirely, so the avatar keeps whatever
        // image it already had.
        val item = cellList.getOrNull(position) ?: return
        // A null cover is passed on as an empty string instead of skipping the bind.
        val coverUrl = item.coverUrl ?: ""
        ImageBinder.instance.bindDirectUrl(
            avatar,
            coverUrl,
            VUIUtils.dp2px(426F),
            VUIUtils.dp2px(240F),
            false,
            false
        )
    }

    override fun onShow() {
        UIUtils.setViewVisibility(hintView, View.VISIBLE)
    }

    override fun onHide() {
        // INVISIBLE rather than GONE keeps the hint's space in the layout, so hiding it does not
        // resize the card.
        UIUtils.setViewVisibility(hintView, View.INVISIBLE)
    }

    private fun applyGreyStyle() {
        // With no config, or with needGrey false, the avatar and its border keep their default
        // styling.
        val conf = uiConf ?: return
        if (!conf.needGrey) return
        ChannelStyleUtils.applyImageGray(conf, avatar)
        // The border is applied only when the inflated root implements ChannelUiTarget.
        if (itemView is ChannelUiTarget) {
            ChannelStyleUtils.applyBorder(conf, itemView as ChannelUiTarget, false)
        }
    }
}
