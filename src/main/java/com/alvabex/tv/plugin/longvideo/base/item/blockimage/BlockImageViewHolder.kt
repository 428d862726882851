/*
 * Binds a block's title image into an AsyncImageView and sets its scale type from the block's
 * config. Only the first URL from the candidate list is used. When there is no title image, no
 * candidate or an empty URL, the view is not touched at all.
 */
package com.alvabex.tv.plugin.longvideo.base.item.blockimage

import android.content.Context
import android.view.View
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder

class BlockImageViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {

    init {
        this.context = context
    }

    /**
     * Looked up once at construction, so the item layout must contain block_image_title.
     */
    private val blockImage: AsyncImageView = itemView.findViewById(R.id.block_image_title)

    fun bindBlock(blockCellRef: BlockCells) {
        blockCellRef.block.titleImage?.let {
            // firstOrNull yields null on an empty list, so the also block is skipped.
            with(ImageBindUtils) { it?.findSuitImageUrlList(3) }?.firstOrNull()?.also { url ->
                if (url.isNotEmpty()) {
                    ImageBinder.bindDirectUrl(blockImage, url, 0, 0, false, false)
                    // Any other titlePosition, including a null config, falls to FIT_START, which
                    // aligns the image to the start edge.
                    val blcok = blockCellRef.block
                    // title position 1 centers the title image
                    if (blcok.config?.titlePosition == 1) {
                        (blockImage.hierarchy as GenericDraweeHierarchy).actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                    } else {
                        (blockImage.hierarchy as GenericDraweeHierarchy).actualImageScaleType = ScalingUtils.ScaleType.FIT_START
                    }
                }
            }

        }
    }

}
