/*
 * Loads the cover or avatar image of each kind of search result card into an AsyncImageView. Every
 * public entry first checks that bean and view are non-null; if not, it reports through
 * Logger.throwException and returns without binding. Most entries then read a setting flag that
 * picks the path. The new path sends the image through ImageBinder at a width and height taken
 * from the view tree when not positive, checked by ImageBindUtils.checkWidthHeight. The old path
 * hands the URL and the caller's w and h to FrescoUtils. Small video cards skip the flag and
 * instead pick an image by type and orientation.
 */
package com.alvabex.tv.plugin.search.util

import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.calcHeightFromViewTree
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.calcWidthFromViewTree
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.search.data.ActivityCardBean
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean

object SearchImageBinder {

    /**
     * The caller's w and h reach only the Fresco path. The new path passes no size, so
     * bindShortVideoView always measures the view. The type defaults to 2.
     */
    @JvmStatic
    fun bindShortVideo(bean: SearchShortVideoBean?, view: AsyncImageView?, w: Int, h:Int, type: Int = 2) {
        Logger.d("SearchImageBindUtils", "SearchShortVideoBean?.bindImage")

        if (bean == null || view == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val newStrategy = PluginSettings.inst().mNewImageBindStrategyEnable.enable()

        if (newStrategy) {
            bindShortVideoView(view, bean, type)
        } else {
            FrescoUtils.displayImage(view, bean.middleImageBean?.url, w, h)
        }
    }


    /**
     * Width and height default to 0, and any value of 0 or below is replaced by the size measured
     * from the view tree. For example, width 0 with height 120 binds at the measured width and
     * 120. A missing middleImageBean is reported and nothing is bound.
     */
    private fun bindShortVideoView(view: AsyncImageView, bean: SearchShortVideoBean, type: Int, width: Int = 0, height: Int = 0) {
        Logger.d("SearchImageBindUtils", "AsyncImageView.bindSearchShortVideoBean")

        val imageBean = bean.middleImageBean
        if (imageBean == null) {
            Logger.throwException(IllegalArgumentException("Cannot found imageListBean from bean"))
            return
        }
        val bindWidth = if (width <= 0) {
            view.calcWidthFromViewTree()
        } else {
            width
        }
        val bindHeight = if (height <= 0) {
            view.calcHeightFromViewTree()
        } else {
            height
        }

        ImageBindUtils.checkWidthHeight(bindWidth, bindHeight)

        // The single image bean is wrapped in a one-item list because ImageBinder takes a list.
        ImageBinder.bindImageListBean(view, listOf(imageBean), type, bindWidth, bindHeight)
    }




    @JvmStatic
    fun bindLongVideo(bean: SearchLongVideoBean?, view: AsyncImageView?, w: Int, h:Int, type: Int = 2) {
        Logger.d("SearchImageBindUtils", "SearchLongVideoBean?.bindImage")

        if (bean == null || view == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val newStrategy = PluginSettings.inst().mNewImageBindStrategyEnable.enable()

        if (newStrategy) {
            bindLongVideoView(view, bean, type)
        } else {
            FrescoUtils.displayImage(view, bean.display?.videoCoverInfo?.url, w, h)
        }

    }


    private fun bindLongVideoView(view: AsyncImageView, bean: SearchLongVideoBean, type: Int, width: Int = 0, height: Int = 0) {
        Logger.d("SearchImageBindUtils", "AsyncImageView.bindSearchLongVideoBean")

        val imageBean = bean.display?.videoCoverInfo
        if (imageBean == null) {
            Logger.throwException(IllegalArgumentException("Cannot found imageListBean from bean"))
            return
        }
        val bindWidth = if (width <= 0) {
            view.calcWidthFromViewTree()
        } else {
            width
        }
        val bindHeight = if (height <= 0) {
            view.calcHeightFromViewTree()
        } else {
            height
        }

        ImageBindUtils.checkWidthHeight(bindWidth, bindHeight)

        ImageBinder.bindImageListBean(view, listOf(imageBean), type, bindWidth, bindHeight)
    }


    @JvmStatic
    fun bindAuthor(bean: SearchAuthorBean?, view: AsyncImageView?, w: Int, h:Int) {
        Logger.d("SearchImageBindUtils", "SearchAuthorBean?.bindImage")

        if (bean == null || view == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val imageUrl = bean.avatarUrl
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.throwException(IllegalArgumentException("Cannot found imageUrl from bean"))
            return
        }

        val newStrategy = PluginSettings.inst().mNewImageBindStrategyEnable.enable()

        if (newStrategy) {
            var bindWidth  = w
            var bindHeight = h
            if (w <= 0) {
                bindWidth = view.calcWidthFromViewTree()
            }
            if (h <= 0) {
                bindHeight = view.calcHeightFromViewTree()
            }

            ImageBindUtils.checkWidthHeight(bindWidth, bindHeight)

            ImageBinder.bindDirectUrl(view, imageUrl, bindWidth, bindHeight)
        } else {
            FrescoUtils.displayImage(view, imageUrl, w, h)
        }
    }


    @JvmStatic
    fun bindSmallVideo(bean: SearchSmallVideoBean?, view: AsyncImageView?, type: Int, orientation: Int) {
        Logger.d("SearchImageBindUtils", "SearchSmallVideoBean?.bindImage")

        if (bean == null || view == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val thumbImageList = bean.thumbImageList
        val largeImageList = bean.largeImageList

        // Types 2..3 prefer thumbnails, types 0..1 prefer large images
        var imageList = if (2 <= type && 3 >= type) {
            thumbImageList
        } else if (0 <= type && 1 >= type) {
            largeImageList
        } else {
            null
        }
        if (imageList == null || imageList.isEmpty()) {
            // An empty or missing choice falls back to thumbnails if they exist, otherwise to the
            // large list. For example, type 1 with an empty large list and two thumbnails picks
            // the thumbnails.
            imageList = if (thumbImageList != null && !thumbImageList.isEmpty()) thumbImageList else largeImageList
        }
        val bestMatchImage = ImageBindUtils.findSuitImageByOrientation(imageList, orientation)
        // If no image suits the orientation, the view keeps whatever URL and tag it already had.
        if (bestMatchImage != null) {
            view.setUrl(bestMatchImage.url)
            view.setTag(bestMatchImage.url)
        }
    }

    @JvmStatic
    fun bindActivityCard(bean: ActivityCardBean?, view: AsyncImageView?, w: Int, h:Int) {
        Logger.d("SearchImageBindUtils", "ActivityCardBean?.bindImage")

        if (bean == null || view == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val imageUrl = bean.mImageUrl
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.throwException(IllegalArgumentException("Cannot found imageUrl from bean"))
            return
        }

        val newStrategy = PluginSettings.inst().mNewImageBindStrategyEnable.enable()

        if (newStrategy) {
            var bindWidth  = w
            var bindHeight = h
            if (w <= 0) {
                bindWidth = view.calcWidthFromViewTree()
            }
            if (h <= 0) {
                bindHeight = view.calcHeightFromViewTree()
            }

            ImageBindUtils.checkWidthHeight(bindWidth, bindHeight)

            ImageBinder.bindDirectUrl(view, imageUrl, bindWidth, bindHeight)
        } else {
            FrescoUtils.displayImage(view, imageUrl, w, h)
        }
    }


    /**
     * 搜索结果-直播卡片
     */
    @JvmStatic
    fun bindLive(bean: SearchLiveBean?, view: AsyncImageView?, w: Int, h:Int) {
        // The image is the live owner's avatar, and a null URL object or an empty URL ends the
        // call.
        Logger.d("SearchImageBindUtils", "SearchLiveBean?.bindImage")

        if (bean == null || view == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val imageUrl = bean.live.ownerAvatarUrl?.getUrl()
        if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
            Logger.throwException(IllegalArgumentException("Cannot found imageUrl from bean"))
            return
        }

        val newStrategy = PluginSettings.inst().mNewImageBindStrategyEnable.enable()

        if (newStrategy) {
            var bindWidth  = w
            var bindHeight = h
            if (w <= 0) {
                bindWidth = view.calcWidthFromViewTree()
            }
            if (h <= 0) {
                bindHeight = view.calcHeightFromViewTree()
            }

            ImageBindUtils.checkWidthHeight(bindWidth, bindHeight)

            ImageBinder.bindDirectUrl(view, imageUrl, bindWidth, bindHeight)
        } else {
            FrescoUtils.displayImage(view, imageUrl, w, h)
        }
    }

}
