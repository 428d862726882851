/*
 * Sizes one secondary play-list item when its holder is built, and keeps references to its cover
 * image and shadowed root so the adapter can bind them.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

class PlayItemViewHolder(itemView: View,
                         layoutType: Int) : RecyclerView.ViewHolder(itemView) {

    val mVideoCoverImg: AsyncImageView = itemView.findViewById(R.id.video_cover_image)
    val playerRoot: ShadowRelativeLayout = itemView.findViewById(R.id.player_root)

    init {
        // layoutType 0 gives a 556 by 312.5 dp card and any other value gives a 426 by 239.5 dp
        // card. Both get an 18 dp bottom margin, and the cover spans the full width at the card's
        // own height so it fills the card.
        if (layoutType == 0) {
            itemView.layoutParams = RelativeLayout.LayoutParams(VUIUtils.dp2px(556F),
                    VUIUtils.dp2px(312.5F)).apply {
                bottomMargin = VUIUtils.dp2px(18F)
            }
            mVideoCoverImg.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    VUIUtils.dp2px(312.5F))
        } else {
            itemView.layoutParams = RelativeLayout.LayoutParams(VUIUtils.dp2px(426F),
                    VUIUtils.dp2px(239.5F)).apply {
                bottomMargin = VUIUtils.dp2px(18F)
            }
            mVideoCoverImg.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    VUIUtils.dp2px(239.5F))
        }
    }
}
