package com.alvabex.tv.plugin.eclive_specific.view

import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

/**
 * loadImage adds the view to parentView only while it has no parent, so later calls reuse the
 * view already added.
 */
class CommodityImageHolder(private val parentView: ViewGroup) {

    private val image = AsyncImageView(parentView.context)

    fun loadImage(url: String, width: Int, height: Int) {
        image.loadSized(url, width, height)
        if (image.parent == null) {
            parentView.addView(image)
        }
    }
}
