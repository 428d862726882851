/*
 * Chooses cover images for long-video cells, albums and episodes and loads them into an
 * AsyncImageView, or returns or prefetches a chosen cover URL. Each bind method reports null input
 * and binds nothing. It then reads the PluginSettings new-image-bind switch on every call. When
 * the switch is on, the binders for cells, albums and episodes measure the view from its view tree
 * and pass the covers to bindCoverBeanList. When it is off, they use CoverImageLoader or a plain
 * URL. The URL helpers take the cover that findSuitImageItem picks for a matching image_style,
 * then the first URL that findSuitImageUrlList gives for the size.
 */
package com.alvabex.tv.plugin.longvideo.utils

import com.bytedance.common.utility.Logger
import com.facebook.datasource.DataSource
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.calcHeightFromViewTree
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.calcWidthFromViewTree
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.checkWidthHeight
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.findSuitImageItem
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.findSuitImageUrlList
import com.alvabex.tv.plugin.library.common.utility.video.CoverImageLoader
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder.bindCoverBeanList
import kotlin.jvm.JvmStatic

/**
 * Binds cover images of long-video models to [AsyncImageView]s.
 */
object LVImageBindUtils {

    /**
     * Falls back to the cell's single image URL when the cell has no cover list; it behaves like
     * bindCoverWithFlag with the flag set to true.
     */
    @JvmStatic
    fun bindCoverDefault(cell: LVideoCell?, imageView: AsyncImageView?, style: Int, size: Int, setUrlWidth: Int, setUrlHeight: Int) {
        bindCoverWithFlag(cell, imageView, style, size, setUrlWidth, setUrlHeight, true)
    }

    /**
     * Java-friendly overload of bindCover without a controller listener.
     */
    @JvmStatic
    fun bindCoverWithFlag(cell: LVideoCell?, imageView: AsyncImageView?, style: Int, size: Int,
                          setUrlWidth: Int, setUrlHeight: Int, setUrlIfEmptyCoverList: Boolean) {
        bindCover(cell, imageView, style, size, setUrlWidth, setUrlHeight, setUrlIfEmptyCoverList, null)
    }

    /**
     * A null cell or view is reported through Logger.throwException and nothing is bound.
     * setUrlWidth, setUrlHeight and controllerListener are used only by the legacy branch; the new
     * branch measures the view instead.
     */
    @JvmStatic
    fun bindCover(cell: LVideoCell?, imageView: AsyncImageView?, style: Int, size: Int,
                  setUrlWidth: Int = 0, setUrlHeight: Int = 0, setUrlIfEmptyCoverList: Boolean = true,
                  controllerListener: ControllerListener<ImageInfo>? = null) {
        Logger.d("LVImageBindUtils", "LVideoCell?.bindCover style=$style, size=$size")
        if (cell == null || imageView == null) {
            Logger.throwException(IllegalArgumentException("Both videoCell and imageView should not be null"))
            return
        }

        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            val width = imageView.calcWidthFromViewTree()
            val height = imageView.calcHeightFromViewTree()
            checkWidthHeight(width, height)
            bindVideoCell(imageView, cell, style, size, width, height, setUrlIfEmptyCoverList)
        } else {
            val coverBeanList = LongVideoCellUtils.getCoverList(cell)
            // With no covers, the view gets the cell's image URL sized to setUrlWidth x
            // setUrlHeight, or is left untouched when setUrlIfEmptyCoverList is false.
            if (coverBeanList == null || coverBeanList.isEmpty()) {
                if (setUrlIfEmptyCoverList) {
                    imageView.loadSized(LongVideoCellUtils.getImageUrl(cell), setUrlWidth, setUrlHeight)
                }
                return
            }

            // The view must also be a SimpleDraweeView, or this cast fails with a
            // ClassCastException.
            CoverImageLoader.loadResizedCoverImages(
                    imageView as SimpleDraweeView, coverBeanList,
                    style, size, setUrlWidth, setUrlHeight,
                    false, controllerListener)
        }
    }

    /**
     * New-strategy path for a cell: when covers exist, bindCoverBeanList chooses by style and
     * size, using the measured width and height.
     */
    @Suppress("SameParameterValue")
    private fun bindVideoCell(asyncImageView: AsyncImageView, videoCell: LVideoCell,
                              style: Int, size: Int, widthWanted: Int, heightWanted: Int,
                              setUrlIfEmptyCoverList: Boolean) {
        Logger.d("LVImageBindUtils", "AsyncImageView.bindVideoCell w=$widthWanted h=$heightWanted")
        val coverListBeans = LongVideoCellUtils.getCoverList(videoCell)
        if (coverListBeans == null || coverListBeans.isEmpty()) {
            if (setUrlIfEmptyCoverList) {
                // If either measured dimension is not positive, for example width 0 with height
                // 300, the size hint is dropped and the URL is loaded with setUrl.
                if (widthWanted > 0 && heightWanted > 0) {
                    asyncImageView.loadSized(LongVideoCellUtils.getImageUrl(videoCell), widthWanted, heightWanted)
                } else {
                    asyncImageView.setUrl(LongVideoCellUtils.getImageUrl(videoCell))
                }
            }
            return
        }
        bindCoverBeanList(asyncImageView, coverListBeans, style, size, widthWanted, heightWanted)
    }

    /**
     * Binds a cover list the caller has already chosen. A null view or a null or empty list is
     * reported and skipped. The new strategy uses the given width and height directly and does not
     * measure the view.
     */
    @JvmStatic
    fun bindCoverList(imageView: AsyncImageView?, coverBeanList: List<CoverListBean>?,
                      setUrlWidth: Int, setUrlHeight: Int) {
        if (imageView == null || coverBeanList.isNullOrEmpty()) {
            Logger.throwException(IllegalArgumentException("Both imageView and coverBeanList should not be null"))
            return
        }

        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            imageView.bindCoverBeanList(coverBeanList, setUrlWidth, setUrlHeight)
        } else {
            CoverImageLoader.loadCoverImages(imageView as com.facebook.drawee.view.SimpleDraweeView,
                coverBeanList, setUrlWidth, setUrlHeight, false, null)
        }
    }

    @JvmStatic
    fun getAlbumCoverUrl(album: Album?): String {
        // Takes the first cover regardless of style or size, and returns "" when the album, its
        // cover list or the URL is null or the list is empty.
        val coverListBean = album?.getCover_list()?.firstOrNull()
        return coverListBean?.url ?: ""
    }

    @JvmStatic
    fun bindAlbumCover(album: Album?, imageView: AsyncImageView?, sizeLocation: Int) {
        Logger.d("LVImageBindUtils", "Album?.bindCover size=$sizeLocation")
        if (album == null || imageView == null) {
            Logger.throwException(IllegalArgumentException("Both album and imageView should not be null"))
            return
        }

        // The new strategy uses style 0 with sizeLocation as the size; the legacy branch ignores
        // sizeLocation and shows the first cover's URL.
        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            bindAlbum(imageView, album, 0, sizeLocation)
        } else {
            imageView.setUrl(getAlbumCoverUrl(album))
        }
    }

    private fun bindAlbum(imageView: AsyncImageView, album: Album,
                          style: Int, size: Int) {
        val coverListBeans = album.cover_list
        // An album with no covers is reported and left unbound.
        if (coverListBeans.isNullOrEmpty()) {
            Logger.throwException(IllegalArgumentException("album.cover_list is required"))
            return
        }
        Logger.d("LVImageBindUtils", "AsyncImageView.bindAlbum")
        // Width and height come from the view tree and pass checkWidthHeight before
        // bindCoverBeanList picks a cover for the style and size.
        val width = imageView.calcWidthFromViewTree()
        val height = imageView.calcHeightFromViewTree()
        checkWidthHeight(width, height)
        bindCoverBeanList(imageView, album.cover_list, style, size, width, height)
    }

    @JvmStatic
    fun getEpisodeCoverUrl(episode: Episode?): String {
        val coverListBean = episode?.getCover_list()?.firstOrNull()
        return coverListBean?.url ?: ""
    }

    /**
     * Works like bindAlbumCover but for episodes: style 0 and sizeLocation under the new strategy,
     * the first cover's URL otherwise.
     */
    @JvmStatic
    fun bindEpisodeCover(episode: Episode?, imageView: AsyncImageView?, sizeLocation: Int) {
        Logger.d("LVImageBindUtils", "Episode?.bindCover")
        if (episode == null || imageView == null) {
            Logger.throwException(IllegalArgumentException("Both episode and imageView should not be null"))
            return
        }

        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            bindEpisode(imageView, episode, 0, sizeLocation)
        } else {
            imageView.setUrl(getEpisodeCoverUrl(episode))
        }
    }

    private fun bindEpisode(imageView: AsyncImageView, episode: Episode,
                            style: Int, size: Int) {
        Logger.d("LVImageBindUtils", "AsyncImageView.bindEpisode")
        val coverListBeans = episode.cover_list
        // An episode with no covers is reported and left unbound.
        if (coverListBeans.isNullOrEmpty()) {
            Logger.throwException(IllegalArgumentException("episode.cover_list is required"))
            return
        }
        val width = imageView.calcWidthFromViewTree()
        val height = imageView.calcHeightFromViewTree()
        checkWidthHeight(width, height)
        bindCoverBeanList(imageView, episode.cover_list, style, size, width, height)
    }

    /**
     * Finds the cover that matches the style, then returns the first URL for the size. For
     * example, a matching cover whose list for the size is [a, b] gives a. No matching cover, or
     * an empty list, gives "". allowEmpty only matters when the cell has no covers at all.
     */
    @Suppress("SameParameterValue")
    @JvmStatic
    fun getVideoCellCoverUrl(videoCell: LVideoCell?, style: Int, size: Int, allowEmpty: Boolean = true): String {
        if (videoCell == null) {
            return ""
        }
        var coverUrl = ""
        val coverListBeans = LongVideoCellUtils.getCoverList(videoCell)
        if (coverListBeans.isNullOrEmpty()) {
            // The cell's single image URL is used only when allowEmpty is set; otherwise the
            // result is "".
            if (allowEmpty) {
                coverUrl = LongVideoCellUtils.getImageUrl(videoCell)
            }
            return coverUrl
        }
        val suitImageItem = coverListBeans.findSuitImageItem({ it.image_style == style })
        val urlList = suitImageItem?.let { it.findSuitImageUrlList(size) }
        if (!urlList.isNullOrEmpty()) {
            // A null first entry also gives "".
            coverUrl = urlList[0] ?: ""
        }
        return coverUrl
    }

    @JvmStatic
    fun getAlbumCoverUrlByStyle(album: Album?, style: Int, size: Int): String {
        if (album == null) {
            return ""
        }
        var albumUrl = ""
        val coverBeans = album.cover_list
        // Unlike the cell lookup, this has no fallback URL: a null or unmatched cover list gives
        // "".
        val suitImageItem = coverBeans?.let { it.findSuitImageItem({ bean -> bean.image_style == style }) }
        val urlList = suitImageItem?.let { it.findSuitImageUrlList(size) }
        if (!urlList.isNullOrEmpty()) {
            albumUrl = urlList[0] ?: ""
        }
        return albumUrl
    }

    /**
     * Prefetches into the bitmap cache the URL that getVideoCellCoverUrl would choose, sized to
     * setUrlWidth x setUrlHeight. It returns null without prefetching when there are no covers and
     * setUrlIfEmptyCoverList is false.
     */
    @JvmStatic
    fun prefetchCoverToBitmapCache(cell: LVideoCell, style: Int, size: Int, setUrlWidth: Int = 0, setUrlHeight: Int = 0, setUrlIfEmptyCoverList: Boolean = true): DataSource<Void?>? {
        val coverListBeans = LongVideoCellUtils.getCoverList(cell)
        if (coverListBeans.isNullOrEmpty()) {
            return if (setUrlIfEmptyCoverList) {
                ImageBindUtils.prefetchImageToBitmapCache(LongVideoCellUtils.getImageUrl(cell), setUrlWidth, setUrlHeight)
            } else null
        }
        val urlList = coverListBeans.findSuitImageItem({ bean: CoverListBean -> bean.image_style == style })
            ?.let { it.findSuitImageUrlList(size) }
        // When no cover or URL matches, imageUrl stays "" and that value is still passed to the
        // prefetch.
        var imageUrl = ""
        if (!urlList.isNullOrEmpty()) {
            imageUrl = urlList[0] ?: ""
        }
        return ImageBindUtils.prefetchImageToBitmapCache(imageUrl, setUrlWidth, setUrlHeight)
    }

    /**
     * Always allows the fallback, so a cell with no covers gives its single image URL.
     */
    @JvmStatic
    fun getVideoCellDefaultCoverUrl(videoCell: LVideoCell?, style: Int, size: Int): String {
        return getVideoCellCoverUrl(videoCell, style, size, true)
    }
}
