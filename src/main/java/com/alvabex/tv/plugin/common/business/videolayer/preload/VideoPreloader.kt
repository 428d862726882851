/*
 * Tells a SimpleMediaView which cover to show for the current stream and its neighbour, and warms
 * Fresco's caches with those covers ahead of time. notifyAdjacentCover picks the neighbour from a
 * list by key direction. notifyCover and notifyCoverChange then work out each side's cover URL,
 * pixel size and image flag and send them together in one LayerEvent. The prefetch methods choose
 * a URL per videoType and pass it to the bitmap or disk cache, and prefetchFromCells and
 * prefetchAdjacent narrow a feed to one position and its two neighbours. The object keeps no
 * state, and its three lookups return an empty string or null for a null stream.
 */
package com.alvabex.tv.plugin.common.business.videolayer.preload

import android.view.KeyEvent
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.alvabex.tv.plugin.common.business.videolayer.playevent.LayerEvent
import com.alvabex.tv.plugin.common.business.videolayer.playevent.StreamChangeEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.mediaview.SimpleMediaView

object VideoPreloader {

/**
 * notify cover image, video url.
 */
@JvmStatic fun notifyCoverChange(
    event: Int,
    curStream: StreamBean?,
    targetStream: StreamBean?,
    mediaView: SimpleMediaView?,
    for2x2: Boolean,
    immediately: Boolean
) {
    // Nothing is sent without a media view or when both streams are missing. A single missing
    // stream is allowed, and its side ends up with an empty URL from getVideoUrl(null).
    if ((curStream == null && targetStream == null) || mediaView == null) {
        return
    }

    // Taken from the current stream only, and defaults to 1 when that stream or its model is
    // missing.
    val videoType = curStream?.businessModel?.videoType ?: 1
    val nextVideoIsVertical = targetStream?.isVerticalVideo ?: false
    val coverUrl: String?
    val curCoverWidth: Int
    val curCoverHeight: Int
    var curCoverIsImage = false
    // Small, long or 2x2 covers try the first-frame image first. Every other stream uses
    // getVideoUrl at 960x540 dp.
    if (StreamTypeUtils.isSmallVideo(curStream) || StreamTypeUtils.isLongVideo(curStream) || for2x2) {
        val image = getFirstFrameImage(curStream)
        if (image != null && !image.url.isNullOrEmpty()) {
            curCoverIsImage = true
            coverUrl = image.url
            // videoType 3 gets 303x540 dp, which is about a 9:16 shape (540 * 9 / 16 = 303.75).
            // All other types get 960x540 dp, which is 16:9.
            if (curStream?.businessModel?.videoType == 3) {
                curCoverWidth = VUIUtils.dp2px(303f)
                curCoverHeight = VUIUtils.dp2px(540f)
            } else {
                curCoverWidth = VUIUtils.dp2px(960f)
                curCoverHeight = VUIUtils.dp2px(540f)
            }

        } else {
            // With no usable first-frame URL, both branches fall back to getVideoUrl, but a long
            // video is still flagged as an image and other types are not.
            if (StreamTypeUtils.isLongVideo(curStream)) {
                curCoverIsImage = true
                coverUrl = getVideoUrl(curStream)
            } else {
                coverUrl = getVideoUrl(curStream)
            }
            if (curStream?.businessModel?.videoType == 3) {
                curCoverWidth = VUIUtils.dp2px(303f)
                curCoverHeight = VUIUtils.dp2px(540f)
            } else {
                curCoverWidth = VUIUtils.dp2px(960f)
                curCoverHeight = VUIUtils.dp2px(540f)
            }
        }
    } else {
        coverUrl = getVideoUrl(curStream)
        curCoverWidth = VUIUtils.dp2px(960f)
        curCoverHeight = VUIUtils.dp2px(540f)
    }

    var nextCoverUrl: String?
    val nextCoverWidth: Int
    val nextCoverHeight: Int
    var nextCoverIsImage = false
    // Filled only when the target is videoType 3 on the small, long or 2x2 path; otherwise the
    // event carries null.
    var gaussImageList: List<ImageListBean>? = null

    if (StreamTypeUtils.isSmallVideo(targetStream) || StreamTypeUtils.isLongVideo(targetStream) || for2x2) {
        val image = getFirstFrameImage(targetStream)
        nextCoverUrl = image?.url
        // A missing image or an empty URL both land here, so the target falls back to getVideoUrl.
        if (nextCoverUrl.isNullOrEmpty()) {
            if (StreamTypeUtils.isLongVideo(targetStream)) {
                nextCoverIsImage = true
                nextCoverUrl = getVideoUrl(targetStream)
            } else {
                nextCoverUrl = getVideoUrl(targetStream)
            }
        } else {
            nextCoverIsImage = true
        }
        if (targetStream?.businessModel?.videoType == 3) {
            nextCoverWidth = VUIUtils.dp2px(303f)
            nextCoverHeight = VUIUtils.dp2px(540f)
            // targetStream is non-null here, because its videoType could only equal 3 if the
            // stream existed.
            gaussImageList = targetStream.gauss_image_list
        } else {
            nextCoverWidth = VUIUtils.dp2px(960f)
            nextCoverHeight = VUIUtils.dp2px(540f)
        }

    } else {
        nextCoverUrl = getVideoUrl(targetStream)
        nextCoverWidth = VUIUtils.dp2px(960f)
        nextCoverHeight = VUIUtils.dp2px(540f)
    }

    // In the last two flags && binds tighter than ||. A side counts as an image only when it
    // resolved to an image and for2x2 is set, or when its stream is a long video. For example, a
    // short video with a first frame on a non-2x2 call gives false.
    mediaView.notifyEvent(
        LayerEvent(
            event,
            coverUrl,
            nextCoverUrl,
            curCoverWidth,
            curCoverHeight,
            nextCoverWidth,
            nextCoverHeight,
            videoType,
            nextVideoIsVertical,
            gaussImageList,
            curCoverIsImage && for2x2 || StreamTypeUtils.isLongVideo(curStream),
            nextCoverIsImage && for2x2 || StreamTypeUtils.isLongVideo(targetStream),
            immediately
        )
    )
}

/**
 * Shorthand that always sends with immediately = true, with for2x2 defaulting to false.
 */
@JvmStatic fun notifyCover(
    event: Int,
    curStream: StreamBean?,
    targetStream: StreamBean?,
    mediaView: SimpleMediaView?, for2x2: Boolean = false
) = notifyCoverChange(event, curStream, targetStream, mediaView, for2x2, true)


@JvmStatic fun notifyAdjacentCover(
    event: Int,
    position: Int,
    dataSource: List<StreamBean>?,
    mediaView: SimpleMediaView?, for2x2: Boolean = false
) {
    if (dataSource.isNullOrEmpty() || mediaView == null) {
        return
    }
    // An out-of-range position gives a null current stream, which notifyCoverChange accepts as
    // long as a target exists.
    val curStream = dataSource.getOrNull(position)
    var targetStream: StreamBean? = null
    // D-pad down searches forward for the target stream, any other event backward
    if (event == KeyEvent.KEYCODE_DPAD_DOWN) {
        // Searching starts one past position and skips entries of videoType 2 unless
        // longVideoInStream is set. For example, from position 3 with item 4 skipped, item 5
        // becomes the target. If no entry qualifies, targetStream stays null.
        val position = position + 1
        for (i in position until dataSource.size) {
            if (dataSource[i].businessModel.videoType == 2 && !dataSource[i].businessModel.longVideoInStream) {
                continue
            }
            targetStream = dataSource[i]
            break
        }
    } else {
        // This searches backward from position - 1; at position 0 the range -1 downTo 0 is empty
        // and no target is found.
        val position = position - 1
        for (i in position downTo 0) {
            if (dataSource[i].businessModel.videoType == 2 && !dataSource[i].businessModel.longVideoInStream) {
                continue
            }
            targetStream = dataSource[i]
            break
        }
    }
    notifyCover(event, curStream, targetStream, mediaView, for2x2)
}

/**
 * notify target stream change.
 */
@JvmStatic fun notifyStreamChange(
    curStream: StreamBean?,
    nextStream: StreamBean?,
    mediaView: SimpleMediaView?
) {
    // Only a null view is filtered out; null streams are passed through into the StreamChangeEvent
    // unchanged.
    if (mediaView == null) {
        return
    }
    mediaView.notifyEvent(StreamChangeEvent(curStream, nextStream))
}

/**
 * prefetch the stream's cover images into the bitmap cache
 */
@JvmStatic fun prefetchCover(stream: StreamBean?) {
    // Type 3 prefetches both the gauss image and the first frame. Type 1 uses the first frame only
    // while the mFirstFrame4ShortVideo setting is enabled. Type 2 and any other type use
    // getVideoUrl. A null stream falls into else with an empty URL, and blank URLs are never
    // fetched.
    when (stream?.businessModel?.videoType) {
        2 -> {
            // prefetchToBitmapCache decodes the image into memory, while prefetchToDiskCache in
            // prefetchCoverToDisk only stores the encoded bytes.
            getVideoUrl(stream).takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToBitmapCache(ImageRequest.fromUri(this), null)
            }
        }
        1 -> {
            if (PluginSettings.inst().mFirstFrame4ShortVideo.enable()) {
                getFirstFrameImage(stream)?.url?.takeIf { it.isNotBlank() }?.apply {
                    Fresco.getImagePipeline()
                        .prefetchToBitmapCache(ImageRequest.fromUri(this), null)
                }
            } else {
                getVideoUrl(stream).takeIf { it.isNotBlank() }?.apply {
                    Fresco.getImagePipeline()
                        .prefetchToBitmapCache(ImageRequest.fromUri(this), null)
                }
            }

        }
        3 -> {
            getGaussImageUrl(stream).takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToBitmapCache(ImageRequest.fromUri(this), null)
            }
            getFirstFrameImage(stream)?.url?.takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToBitmapCache(ImageRequest.fromUri(this), null)
            }
        }
        else -> {
            getVideoUrl(stream).takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToBitmapCache(ImageRequest.fromUri(this), null)
            }
        }
    }
}

/**
 * prefetch the stream's cover images into the disk cache
 */

@JvmStatic fun prefetchCoverToDisk(stream: StreamBean?, for2x2: Boolean = false) {
    // Follows prefetchCover except for type 1, which picks the first-frame image when for2x2 is
    // set instead of checking the settings flag.
    when (stream?.businessModel?.videoType) {
        2 -> {
            getVideoUrl(stream).takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToDiskCache(ImageRequest.fromUri(this), null)
            }
        }
        1 -> {
            if (for2x2) {
                getFirstFrameImage(stream)?.url?.takeIf { it.isNotBlank() }?.apply {
                    Fresco.getImagePipeline()
                        .prefetchToDiskCache(ImageRequest.fromUri(this), null)
                }
            } else {
                getVideoUrl(stream).takeIf { it.isNotBlank() }?.apply {
                    Fresco.getImagePipeline()
                        .prefetchToDiskCache(ImageRequest.fromUri(this), null)
                }
            }
        }
        3 -> {
            getGaussImageUrl(stream).takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToDiskCache(ImageRequest.fromUri(this), null)
            }
            getFirstFrameImage(stream)?.url?.takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToDiskCache(ImageRequest.fromUri(this), null)
            }
        }
        else -> {
            getVideoUrl(stream).takeIf { it.isNotBlank() }?.apply {
                Fresco.getImagePipeline()
                    .prefetchToDiskCache(ImageRequest.fromUri(this), null)
            }
        }
    }
}

/**
 * prefetch the covers of the current and adjacent streams
 */
@JvmStatic fun prefetchAdjacent(
    position: Int,
    dataSource: List<StreamBean>?,
    for2x2: Boolean = false
) {
    if (dataSource.isNullOrEmpty()) {
        return
    }
    // getOrNull turns out-of-range neighbours, such as index -1 at position 0, into null, and
    // prefetchCoverToDisk then fetches nothing for them.
    prefetchCoverToDisk(dataSource.getOrNull(position - 1), for2x2)
    prefetchCoverToDisk(dataSource.getOrNull(position), for2x2)
    prefetchCoverToDisk(dataSource.getOrNull(position + 1), for2x2)
}

@JvmStatic fun prefetchFromCells(curPosition: Int, stream: List<LVideoCell>?) {
    // A curPosition of -1 skips prefetching entirely.
    if (!stream.isNullOrEmpty() && curPosition != -1) {
        // Only cell types 4 and 29 with a non-null bean are kept, and curPosition is applied
        // unchanged to this filtered list, not to the original cells.
        val list = ArrayList<StreamBean>()
        stream?.forEach { item ->
            when (item.cell_type) {
                4 -> {
                    item?.shortVideoCell?.streamBean?.let { list.add(it) }
                }
                29 -> {
                    item?.smallVideoCell?.streamBean?.let { list.add(it) }
                }
            }
        }
        prefetchAdjacent(curPosition, list)
    }
}


/**
 * Returns an empty string for null, so callers can test isNotBlank or isNullOrEmpty without a
 * separate null check.
 */
@JvmStatic fun getVideoUrl(stream: StreamBean?): String {
    if (stream == null) {
        return ""
    }
    return VideoPlayHelper.getCoverUrl(stream)
}

@JvmStatic fun getGaussImageUrl(stream: StreamBean?): String {
    if (stream == null) {
        return ""
    }
    // Searches gauss_image_list with orientation argument 0 and returns an empty string when no
    // image or URL is found.
    return ImageBindUtils.findSuitImageByOrientation(
        stream.gauss_image_list,
        0
    )?.url ?: ""
}

@JvmStatic fun getFirstFrameImage(stream: StreamBean?): ImageListBean? {
    if (stream == null) {
        return null
    }
    // A single first_frame_image takes priority; first_frame_image_list is searched with argument
    // 1 only when it is null.
    if (stream.first_frame_image != null) {
        return stream.first_frame_image
    }
    return ImageBindUtils.findSuitImageByOrientation(
        stream.first_frame_image_list,
        1
    )
}
}
