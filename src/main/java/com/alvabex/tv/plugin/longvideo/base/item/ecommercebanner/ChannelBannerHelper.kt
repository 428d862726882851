/*
 * Loads a two-part channel banner background into a pair of image views and reveals them only when
 * both images have bound. loadBackgroundImages takes the first and second entries of the block's
 * background list and binds both URLs in parallel in a main-thread coroutine. It then passes both
 * results to showCoverImages, which fades the views in and applies the listener's gray setting. A
 * shared weak map tracks the pending load for each first view, so a new request for that view
 * cancels the earlier one.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner

import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.base.item.centerplayer.CenterPlayerViewHolder.CoverSide
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object ChannelBannerHelper {
    private val lowerDevice = PlayerLocalDefaultSettings.isLowerDevice()

    /**
     * Weak keys and weak job references mean this map keeps neither recycled views nor jobs alive.
     */
    private val loadJobs = WeakHashMap<AsyncImageView, WeakReference<Job>>()

    fun showCoverImages(
        leftCover: AsyncImageView?,
        rightCover: AsyncImageView?,
        leftOk: Boolean,
        rightOk: Boolean,
        listener: ItemActionListener?
    ) {
        applyChannelConf(leftCover, rightCover, leftOk, rightOk, listener)
    }

    fun loadBackgroundImages(
        firstImage: AsyncImageView?,
        secondImage: AsyncImageView?,
        cardCells: BlockCells?,
        lvListContext: ItemActionListener?
    ) {
        if (firstImage == null || secondImage == null) {
            return
        }
        // The earlier load is cancelled before the checks below, so even a call with no cells or
        // no URLs stops a stale image from appearing.
        loadJobs.remove(firstImage)?.get()?.cancel()
        if (cardCells == null) {
            return
        }
        val firstUrl: String = pickCoverUrl(cardCells.block.bgImage, CoverSide.LeftCover)
        val secondUrl: String = pickCoverUrl(cardCells.block.bgImage, CoverSide.RightCover)
        if (firstUrl.isEmpty() || secondUrl.isEmpty()) {
            return
        }
        // The views are shown but transparent, which reserves their space while loading; only
        // applyChannelConf restores the alpha.
        loadJobs[firstImage] = WeakReference(MainScope().launch {
            UIUtils.setViewVisibility(firstImage, View.VISIBLE)
            UIUtils.setViewVisibility(secondImage, View.VISIBLE)
            firstImage.alpha = 0f
            secondImage.alpha = 0f
            val isLeftImageHasBeenSet = async { ImageBinder.bindUrlAwait(firstImage, firstUrl) }
            val isRightImageHasBeenSet = async { ImageBinder.bindUrlAwait(secondImage, secondUrl) }
            // Both binds were started before either await, so the wait lasts as long as the slower
            // bind.
            val leftOk = isLeftImageHasBeenSet.await()
            val rightOk = isRightImageHasBeenSet.await()
            showCoverImages(firstImage, secondImage, leftOk, rightOk, lvListContext)
            loadJobs.remove(firstImage)
        })
    }

    private fun applyChannelConf(
        leftCover: AsyncImageView?,
        rightCover: AsyncImageView?,
        leftOk: Boolean,
        rightOk: Boolean,
        listener: ItemActionListener?
    ) {
        // Both binds must succeed: if leftOk is true but rightOk is false, both views stay at
        // alpha 0.
        if (!leftOk || !rightOk) {
            return
        }
        leftCover?.alpha = 1f
        rightCover?.alpha = 1f
        listener?.uiConf?.apply {
            this.applyImageGray(leftCover)
            this.applyImageGray(rightCover)
        }
    }

    private fun pickCoverUrl(covers: List<CoverListBean>?, side: CoverSide): String {
        // A one-cover list returns "" for both sides, so nothing is loaded.
        if (covers.isNullOrEmpty() || covers.size < 2) {
            return ""
        }
        val cover = when (side) {
            CoverSide.LeftCover -> covers[0]
            CoverSide.RightCover -> covers[1]
        }
        // A null cover or an empty URL list yields "".
        return with(ImageBindUtils) { cover?.findSuitImageUrlList(0) }?.firstOrNull()
            ?: ""
    }
}
