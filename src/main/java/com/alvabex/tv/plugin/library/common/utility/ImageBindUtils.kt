/*
 * Picks image URLs and builds Fresco image requests for views and content beans. A target size
 * comes from a view's layout params or its ancestors. An item in a list is then chosen by a
 * predicate, or by the aspect ratio closest to that size. A size index then selects that item's
 * URL list, falling back to other lists or its single url. Stream images are chosen by size index
 * and then by landscape or portrait orientation, and prefetching sends one resized request to the
 * pipeline's bitmap cache.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.StringUtils
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.AspectRatio
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.abs
import com.alvabex.utility.CollectionUtils2

object ImageBindUtils {
    /**
     * Only MATCH_PARENT (-1) walks the ancestors; WRAP_CONTENT (-2) and any fixed width are
     * returned as is, so callers can receive a negative value. If no ancestor has a positive
     * width, or an ancestor has no layout params, the portrait screen height from VUIUtils is
     * returned. A view with no layout params goes to Logger.throwException and then yields
     * WRAP_CONTENT.
     */
    fun View.calcWidthFromViewTree(): Int {
        val lp = layoutParams
        if (lp != null) {
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.width >= 0) {
                return lp.width
            }
            // 沿父 View 向上查找第一个确定的宽度
            var parent = this.parent as? View
            while (parent != null) {
                val lp = parent.layoutParams ?: break
                if (lp.width > 0) {
                    return lp.width
                }
                parent = parent.parent as? View
            }
            return VUIUtils.getScreenPortraitHeight(AbsPluginApplication.getInst() as Context)
        }
        Logger.throwException(RuntimeException("missing layoutParams for $this"))
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Mirrors calcWidthFromViewTree for height, except that the fallback when no ancestor height
     * is found is the portrait screen width.
     */
    fun View.calcHeightFromViewTree(): Int {
        val lp = layoutParams
        if (lp != null) {
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height >= 0) {
                return lp.height
            }
            // 沿父 View 向上查找第一个确定的高度
            var parent = this.parent as? View
            while (parent != null) {
                val lp = parent.layoutParams ?: break
                if (lp.height > 0) {
                    return lp.height
                }

                parent = parent.parent as? View
            }
            return VUIUtils.getScreenPortraitWidth(AbsPluginApplication.getInst() as Context)
        }
        Logger.throwException(RuntimeException("missing layoutParams for $this"))
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Passes when at least one side is positive, e.g. (0, 720); it throws only when both are zero
     * or negative, e.g. (0, -1).
     */
    fun checkWidthHeight(width: Int, height: Int) {
        if (width <= 0 && height <= 0) {
            throw IllegalArgumentException("Width and height cannot be both non-positive")
        }
    }

    /**
     * A non-empty single url wins. Otherwise it returns the urls of the non-null entries in
     * url_list, or null when url_list is null.
     */
    fun ImageListBean.findSuitWithSize(): List<String>? {
        return if (!TextUtils.isEmpty(url)) {
            listOf(url)
        } else {
            url_list?.filterNotNull()?.map { it.url }?.toList()
        }
    }

    /**
     * Size 0 gives url_list, or the single url when that list is empty; 1, 2 and 3 give the large,
     * medium and thumb lists; any other value gives null. When the pick is null or empty it falls
     * back to url_list, then to url, and last returns the empty or null pick. Example: size 2 with
     * an empty medium list and url_list ["a"] returns ["a"].
     */
    fun CoverListBean.findSuitImageUrlList(size: Int): List<String>? {
        return when (size) {
            0 -> {
                if (url_list.isNullOrEmpty() && !TextUtils.isEmpty(url)) {
                    listOf(url)
                } else {
                    url_list
                }
            }

            1 -> large_url_list
            2 -> medium_url_list
            3 -> thumb_url_list
            else -> null
        }.let { list ->
            if (!list.isNullOrEmpty()) {
                list
            } else {
                Logger.d("ImageBindUtils", "findSuitImageUrlList failed, target size is $size, bean is $this")
                if (url_list.isNullOrEmpty().not()) {
                    url_list
                } else if (!StringUtils.isEmpty(url)) {
                    mutableListOf(url)
                } else {
                    list
                }
            }
        }
    }

    /**
     * A non-empty coverList returns its first entry's url directly, even if that url is null.
     * Otherwise imageUrl is searched for style 1 at size 2 (the medium list). Any exception is
     * swallowed and the empty-string default is returned.
     */
    fun getHotTopicImageUrl(topic: HotTopic?): String? {
        var url = ""
        try {
            topic?.coverList?.takeIf { it.isNotEmpty() }?.let {
                return CollectionUtils2.get2(it, 0)?.url
            }
            topic?.imageUrl?.takeIf {
                it.isNotEmpty()
            }?.let {
                url = it.getImageUrl(1, 2, true)
            }
        } catch (ignore: Exception) {
        }
        return url
    }

    /**
     * Takes the first cover whose image_style equals style, or the first cover when none matches
     * and firstIfAbsent is set. It returns the first url that cover's size lookup yields, or ""
     * when nothing is found.
     */
    fun List<CoverListBean>.getImageUrl(style: Int, size: Int, firstIfAbsent: Boolean = true): String {
        var cover = find { it.image_style == style }
        if (cover == null && firstIfAbsent) {
            cover = firstOrNull()
        }
        if (cover != null) {
            val urls = cover.findSuitImageUrlList(size)
            val url = urls?.firstOrNull()
            if (url != null) {
                return url
            }
        }
        return ""
    }

    /**
     * Returns null when no item is chosen or when sizeMatch gives null. Blank urls are dropped, so
     * the array can be empty. Resizing is set only when both sides are positive, so (0, 720)
     * decodes at full size. Each url becomes its own request, kept in list order.
     */
    fun <T : AspectRatio> List<T>.createImageRequests(
        width: Int, height: Int, predicate: ((T) -> Boolean)?, sizeMatch: (T) -> List<String>?
    ): Array<ImageRequest>? {
        val image = findSuitImageItem(predicate, width, height) ?: return null
        val urls = sizeMatch(image) ?: return null
        val resizeOptions = if (width > 0 && height > 0) ResizeOptions(width, height) else null
        resizeOptions?.apply {
            Logger.d(
                "ImageBindUtils",
                "List<T>.createImageRequests w=$width h=$height resizeW=${resizeOptions.width} resizeH=${resizeOptions.height}"
            )
        }

        return urls.filter { !TextUtils.isEmpty(it) }.map {
            Logger.d("ImageBindUtils", "List<T>.createImageRequests w=$width h=$height, url=$it")
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(it)).apply {
                setAutoRotateEnabled(true)
                setResizeOptions(resizeOptions)
            }.build()
        }.toTypedArray()
    }

    @JvmStatic
    fun <T : AspectRatio> List<T>.findSuitImageItem(
        predicate: ((T) -> Boolean)?,
        width: Int = 0,
        height: Int = 0
    ): T? {
        // The predicate is tried first. When it is null or matches nothing, the aspect-ratio
        // search decides, and that search returns the first item whenever width or height is not
        // positive.
        return findSuitItemByPredicate(predicate)
            ?: findSuitItemByRatio(width, height)
    }

    private fun <T : AspectRatio> List<T>.findSuitItemByPredicate(predicate: ((T) -> Boolean)?): T? {
        return predicate?.run {
            firstOrNull(predicate)
        }
    }

    /**
     * Starts from the first item and keeps it when the target size is not fully positive; returns
     * null only for an empty list.
     */
    private fun <T : AspectRatio> List<T>.findSuitItemByRatio(width: Int, height: Int): T? {
        val initItem = firstOrNull() ?: return null
        var target = initItem
        if (width > 0 && height > 0) {
            // 选取宽高比与目标最接近的一项
            val targetWidthRatio = width.toFloat() / height
            var tempRatio = -1F
            forEach { item ->
                val width = item.ratioWidth
                val height = item.ratioHeight
                if (width > 0 && height > 0) {
                    val itemWidthRatio = width.toFloat() / height
                    // tempRatio starts at -1, so the first item with a valid ratio is always
                    // taken. After that only a strictly closer ratio replaces it, so ties keep the
                    // earlier item. Example: a 1280x720 target (1.78) against 4:3 (1.33) and 16:9
                    // (1.78) items picks 16:9.
                    if (tempRatio <= 0 || abs(itemWidthRatio - targetWidthRatio) < abs(tempRatio - targetWidthRatio)) {
                        tempRatio = itemWidthRatio
                        target = item
                    }
                } else {
                    // Items without a positive ratio are reported and skipped; if none is valid,
                    // the first item stays the result.
                    Logger.throwException(RuntimeException("width and height must be positive for $item"))
                }
            }
            Logger.d("ImageBindUtils", "List<T>.findSuitItemWithWH target=$target")
        }
        return target
    }

    /**
     * The request may go to the network (FULL_FETCH), is decoded non-progressively with auto
     * rotation, and is resized only when both sides are positive. The returned DataSource is the
     * pipeline's handle for this prefetch.
     */
    @JvmStatic
    fun prefetchImageToBitmapCache(url: String, width: Int, height: Int): DataSource<Void?> {
        Logger.d("ImageBindUtils", "prefetchImageToBitmapCache w = $width, h = $height, url = $url")
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setRotationOptions(RotationOptions.autoRotate())
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
            .setProgressiveRenderingEnabled(false)
        if (width > 0 && height > 0) {
            builder.setResizeOptions(ResizeOptions(width, height))
        }
        return Fresco.getImagePipeline().prefetchToBitmapCache(builder.build(), null)
    }

    /**
     * Only streams whose businessModel videoType is 3 are handled; any other stream, or a null
     * one, returns null. Sizes 2 and 3 prefer thumb_image_list, and 0 and 1 prefer
     * large_image_list. Any other size, or an empty preferred list, falls back to the thumb list
     * if it is non-empty, else the large list.
     */
    fun findSuitStreamImage(stream: StreamBean?, size: Int, orientation: Int): ImageListBean? {
        if (stream != null) {
            if (stream.businessModel?.videoType == 3) {
                val thumbImage = stream.thumb_image_list
                val largeImage = stream.large_image_list
                var images: List<ImageListBean>?
                if (2 <= size && 3 >= size) {
                    // ImageSize: 2,3
                    images = thumbImage
                } else if (size >= 0 && 1 >= size) {
                    // ImageSize: 0,1
                    images = largeImage
                } else {
                    images = null
                }
                if (images.isNullOrEmpty()) {
                    if (thumbImage.isNullOrEmpty()) {
                        images = largeImage
                    } else {
                        images = thumbImage
                    }
                }
                return findSuitImageByOrientation(images, orientation)
            }
        }
        return null
    }

    /**
     * Orientation 0 takes the first image with width >= height (a square counts as landscape), and
     * 1 takes the first with width < height; only entries with a non-empty url count. Any other
     * orientation, or no match, falls to the first entry with a non-empty url, and null is
     * returned when none has one.
     */
    @JvmStatic
    fun findSuitImageByOrientation(images: List<ImageListBean?>?, orientation: Int): ImageListBean? {
        if (images == null || images.isEmpty()) {
            return null
        }
        val h = 0
        val v = 1
        for (bean in images) {
            bean?.run {
                if (width >= height && orientation == h) {
                    if (!url.isNullOrEmpty()) {
                        return bean
                    }
                }
                if (width < height && orientation == v) {
                    if (!url.isNullOrEmpty()) {
                        return bean
                    }
                }
            }
        }
        for (image in images) {
            if (image != null && !image.url.isNullOrEmpty()) {
                return image
            }
        }
        return null
    }
}
