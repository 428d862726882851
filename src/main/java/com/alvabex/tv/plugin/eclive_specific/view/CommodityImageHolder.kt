package com.alvabex.tv.plugin.eclive_specific.view

import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

/**
 * Each loadImage call adds the same view to parentView; a second call throws because the view
 * already has a parent.
 */
class CommodityImageHolder(private val parentView: ViewGroup) {

    private val image = AsyncImageView(parentView.context)

    fun loadImage(url: String, width: Int, height: Int) {
        image.loadSized(url, width, height)
        parentView.addView(image)
    }
}
