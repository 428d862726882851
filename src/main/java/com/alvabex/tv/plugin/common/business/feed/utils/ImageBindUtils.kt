/*
 * Binds cover, thumbnail and avatar images from StreamBean and UserInfoBean into AsyncImageView
 * instances. Several entry points check the PluginSettings flag mNewImageBindStrategyEnable. When
 * it is on, they take an explicit width or height if positive and otherwise measure the view tree,
 * pass the size to checkWidthHeight, and hand an ImageListBean, cover list or URL to ImageBinder.
 * When it is off, they load one URL through FrescoUtils or the view's own setUrl, and usually use
 * the view's tag as the last bound URL to skip reloading it. bindCover and bindImageByVideoType
 * dispatch on businessModel.videoType, and the Gauss methods choose which of two stacked views
 * shows a blurred or a sharp image.
 */
package com.alvabex.tv.plugin.common.business.feed.utils

import android.text.TextUtils
import android.view.View
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.ui.getCardHoriHeightCover
import com.alvabex.tv.plugin.library.common.ui.getCardHoriWidth
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder

object ImageBindUtils {
    @JvmField val instance = this

    /**
     * A width or height of 0 or less means that size is measured from the view tree. The listener
     * is forwarded unchanged to ImageBinder.
     */
    fun doBindStreamBean(view: AsyncImageView, bean: StreamBean, type: Int, width: Int = 0, height: Int = 0, listener: BaseControllerListener<ImageInfo>? = null) {
        Logger.d("SVImageBindUtils", "AsyncImageView.bindStreamBean")
        // If no image matches the type, nothing is bound and the view keeps whatever it showed
        // before.
        pickImageByType(bean, type)?.let { image ->
            val tempWidth = if (width > 0) width else with(com.alvabex.tv.plugin.library.common.utility.ImageBindUtils) { view.calcWidthFromViewTree() }
            val tempHeight = if (height > 0) height else with(com.alvabex.tv.plugin.library.common.utility.ImageBindUtils) { view.calcHeightFromViewTree() }
            com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.checkWidthHeight(tempWidth, tempHeight)
            ImageBinder.bindImageListBean(view, listOf(image), type, tempWidth, tempHeight, listener)
        }
    }

    @JvmStatic
    fun bindImage(bean: StreamBean?, view: AsyncImageView?, width: Int, height: Int, defaultImageType: Int = 2) {
        Logger.d("SVImageBindUtils", "StreamBean?.bindImage")
        if (bean == null || view == null) {
            return
        }
        // On this path the width and height arguments are ignored: doBindStreamBean receives its
        // defaults of 0, so the size comes from the view tree.
        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            doBindStreamBean(
                view = view,
                bean = bean,
                type = defaultImageType
            )
        } else {
            val imageUrl = bean.middle_image?.url
            // The tag holds the last URL bound this way. Binding URL A sets tag A, a second call
            // with A is skipped, and a call with B loads again.
            if (!TextUtils.isEmpty(imageUrl)
                && (view.tag == null || imageUrl != view.tag)
            ) {
                // Relies on AsyncImageView being a SimpleDraweeView for the cast to succeed.
                FrescoUtils.displayImage(
                    view as SimpleDraweeView,
                    imageUrl,
                    width,
                    height
                )
                view.tag = imageUrl
            }
        }
    }

    @JvmStatic
    fun bindImageWithListener(bean: StreamBean?, view: AsyncImageView?, defaultImageType: Int, needLoadOnce: Boolean, listener: BaseControllerListener<ImageInfo>?) {
        Logger.d("SVImageBindUtils", "StreamBean?.bindImage")
        if (bean == null || view == null) {
            return
        }
        // The new strategy ignores needLoadOnce and the cell_type check and picks the image by
        // defaultImageType alone.
        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            doBindStreamBean(
                view = view,
                bean = bean,
                type = defaultImageType,
                listener = listener
            )
        } else {
            // 直播卡片取直播封面
            val imageUrl = if (bean.cell_type == 354) {
                bean.liveBean?.cover
            } else {
                bean.middle_image?.url
            }
            // With needLoadOnce the tag deduplicates loads. Without it, every call reloads and the
            // tag is left untouched.
            if (needLoadOnce) {
                if (!TextUtils.isEmpty(imageUrl)
                    && (view.tag == null || imageUrl != view.tag)
                ) {
                    view.setUrlWithListener(imageUrl, listener)
                    view.tag = imageUrl
                }
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    view.setUrlWithListener(imageUrl, listener)
                }
            }
        }
    }

    @JvmStatic
    fun bindImageUrl(
        bean: StreamBean?,
        view: AsyncImageView?,
        imageType: Int = 2,
        loadOnce: Boolean = true,
    ) {
        Logger.d("SVImageBindUtils", "StreamBean?.bindImage")
        if (bean == null || view == null) {
            return
        }
        // loadOnce has no effect on this path.
        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            doBindStreamBean(
                view = view,
                bean = bean,
                type = imageType,
            )
        } else {
            val imageUrl = bean.middle_image?.url
            if (loadOnce) {
                if (!TextUtils.isEmpty(imageUrl)
                    && (view.tag == null || imageUrl != view.tag)
                ) {
                    view.setUrl(imageUrl)
                    view.tag = imageUrl
                }
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    view.setUrl(imageUrl)
                }
            }
        }
    }

    fun bindLongVideoImage(
        bean: StreamBean?,
        view: AsyncImageView?,
        width: Int = 0,
        height: Int = 0,
        imageType: Int = 3,
    ) {
        Logger.d("MineImageBindUtils", "StreamBean?.bindLvImage")
        // Read only for the null check below. The new path reads the list again from
        // businessModel.
        val imageUrls = bean?.businessModel?.longVideoCoverList
        if (bean == null || imageUrls == null || view == null) {
            // A null bean, cover list or view is reported through Logger.throwException before the
            // early return.
            Logger.throwException(
                IllegalArgumentException(
                    "Both longVideoCoverList and imageView should not be null"
                )
            )
            return
        }

        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            val viewWidth = if (width > 0) width else with(com.alvabex.tv.plugin.library.common.utility.ImageBindUtils) { view.calcWidthFromViewTree() }
            val viewHeight = if (height > 0) height else with(com.alvabex.tv.plugin.library.common.utility.ImageBindUtils) { view.calcHeightFromViewTree() }
            com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.checkWidthHeight(
                viewWidth,
                viewHeight
            )
            val videoCoverList = bean.businessModel.longVideoCoverList
            // Passes the whole cover list with style 1 and imageType as the size selector, leaving
            // the choice of entry to ImageBinder.
            ImageBinder.bindCoverBeanList(
                asyncImageView = view,
                coverBeanList = videoCoverList,
                style = 1,
                size = imageType,
                width = viewWidth,
                height = viewHeight
            )
        } else {
            // The legacy path ignores the cover list and shows middle_image, skipping the load
            // when the URL equals the tag.
            val imageUrl = bean?.middle_image?.url
            if (!TextUtils.isEmpty(imageUrl)
                && (view.tag == null || imageUrl != view.tag)
            ) {
                FrescoUtils.displayImage(
                    view as SimpleDraweeView,
                    imageUrl,
                    width,
                    height
                )
                view.tag = imageUrl
            }
        }
    }

    fun bindStreamBeanDefault(view: AsyncImageView, bean: StreamBean, type: Int) {
        doBindStreamBean(view, bean, type)
    }

    /**
     * A non-positive width or height still falls back to measuring the view.
     */
    fun bindStreamBeanWithSize(view: AsyncImageView, bean: StreamBean, type: Int, width: Int, height: Int) {
        doBindStreamBean(view, bean, type, width, height)
    }

    @JvmStatic
    fun bindDefaultImage(bean: StreamBean?, view: AsyncImageView?) {
        // Uses the defaults: type 2, which prefers middle_image, with load-once tag checking.
        bindImageUrl(bean, view)
    }

    /**
     * Does not consult the strategy flag. Callers here pass type-like values rather than pixel
     * sizes; for example, bindCover passes 3 and 0.
     */
    @JvmStatic
    fun bindSmallVideoImage(bean: StreamBean?, view: AsyncImageView?, width: Int, height: Int) {
        Logger.d("SVImageBindUtils", "StreamBean?.bindSmallVideoImage")
        if (bean == null || view == null) {
            return
        }
        // Nothing happens if no suitable image is found, its URL is empty, or it equals the
        // current tag.
        com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.findSuitStreamImage(bean, width, height)?.let {
            if (!TextUtils.isEmpty(it.url)
                && (
                    view.tag == null ||
                        it.url != view.tag
                    )
            ) {
                view.setUrl(it.url)
                view.tag = it.url
            }
        }
    }

    @JvmStatic
    fun bindAvatar(bean: UserInfoBean?, view: AsyncImageView?, width: Int, height: Int) {
        Logger.d("SVImageBindUtils", "StreamBean?.bindAvatar")
        if (bean == null || view == null) {
            return
        }
        // A null avatar URL becomes empty and returns early. Neither path checks the tag, so each
        // call reloads the avatar.
        val avatarUrl: String = bean.avatarUrl ?: ""
        if (TextUtils.isEmpty(avatarUrl)) {
            return
        }

        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            val viewWidth = if (width > 0) width else with(com.alvabex.tv.plugin.library.common.utility.ImageBindUtils) { view.calcWidthFromViewTree() }
            val viewHeight = if (height > 0) height else with(com.alvabex.tv.plugin.library.common.utility.ImageBindUtils) { view.calcHeightFromViewTree() }
            com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.checkWidthHeight(
                viewWidth,
                viewHeight
            )
            ImageBinder.bindDirectUrl(
                asyncImageView = view,
                url = avatarUrl,
                width = viewWidth,
                height = viewHeight,
            )
        } else {
            FrescoUtils.displayImage(
                view as SimpleDraweeView,
                avatarUrl,
                width,
                height
            )
        }
    }

    /**
     * Picks the primary image for a type, then a fallback. Types 0 and 1 take the first large
     * image, else the video detail large image. Type 2 takes middle_image and type 3 the first
     * thumb. Any other type yields null.
     */
    private fun pickImageByType(bean: StreamBean, defaultImageType: Int): ImageListBean? {
        val image: ImageListBean? = when (defaultImageType) {
            0, 1 -> {
                bean.large_image_list?.firstOrNull() ?: bean.video_detail_info?.detail_video_large_image
            }

            2 -> {
                bean.middle_image
            }

            3 -> {
                bean.thumb_image_list?.firstOrNull()
            }

            else -> {
                null
            }
        } ?: run {
            if (defaultImageType == 2) {
                bean.large_image_list?.firstOrNull() ?: bean.video_detail_info?.detail_video_large_image
            } else {
                bean.middle_image
            }
        }
        return image
    }

    /**
     * displayGauss only controls whether the scale type of gaussImageView is changed. Visibility
     * and loading happen either way.
     */
    fun bindFeedAdGaussCoverImage(
        streamBean: StreamBean,
        displayGauss: Boolean,
        gaussImageView: AsyncImageView,
        simpleDrawerView: AsyncImageView?,
        imageType: Int,
        width: Int,
        height: Int,
        localRadius: Int = PluginSettings.inst().mVideoLocalBlurRadius.get(),
    ) {
        var simpleImage = com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.findSuitStreamImage(streamBean, imageType, 0)
        if (simpleImage != null) {
            // A 720x1280 image takes this portrait branch. A 1280x720 or square image goes to the
            // else branch, because the width is not smaller than the height.
            if (simpleImage.width < simpleImage.height) {
                // 图片高大于宽，需要加虚化
                val gaussImage = com.alvabex.tv.plugin.library.common.utility.ImageBindUtils.findSuitImageByOrientation(streamBean.gauss_image_list, 0)
                // A matching entry in gauss_image_list replaces the found image as the blur
                // source. Otherwise the found image itself is blurred.
                if (gaussImage != null) {
                    simpleImage = gaussImage
                }
                if (displayGauss) {
                    (gaussImageView.hierarchy as GenericDraweeHierarchy).setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                }
                UIUtils.setViewVisibility(gaussImageView, View.VISIBLE)
                UIUtils.setViewVisibility(simpleDrawerView, View.VISIBLE)
                // Clearing the tag makes a later tag-checking bind into this view load instead of
                // being skipped.
                gaussImageView.tag = null
                // The blurred copy fills the back view at the given size with localRadius, while
                // the sharp image goes into simpleDrawerView on top.
                gaussImageView.loadWithPostprocessor(simpleImage.url, width, height, localRadius)
                bindImageByVideoType(streamBean, simpleDrawerView, width, height, imageType, 0)
            } else {
                // 图片高小于宽，不需要加虚化，但是也需要显示GaussImageView
                if (displayGauss) {
                    (gaussImageView.hierarchy as GenericDraweeHierarchy).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                }
                UIUtils.setViewVisibility(gaussImageView, View.VISIBLE)
                UIUtils.setViewVisibility(simpleDrawerView, View.GONE)
                // Without blur, the image is bound directly into gaussImageView and the front view
                // is hidden. A legacy bind may be skipped if the tag already holds the same URL.
                bindImageByVideoType(streamBean, gaussImageView, width, height, imageType, 0)
            }
        } else {
            if (displayGauss) {
                (gaussImageView.hierarchy as GenericDraweeHierarchy).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            }
            UIUtils.setViewVisibility(gaussImageView, View.VISIBLE)
            UIUtils.setViewVisibility(simpleDrawerView, View.GONE)
            gaussImageView.setUrl("")
            // Resets the tag so the next tag-checking bind into this view loads.
            gaussImageView.tag = null
        }
    }

    /**
     * 绑定封面图
     */
    fun bindCover(coverView: AsyncImageView, bean: StreamBean?) {
        bean ?: return
        // Type 2 uses the long-video cover list and type 3 the small-video image. Type 4 loads
        // tv_cover_list through Fresco with tag checking and ignores the strategy flag. Any other
        // type uses bindImage at card size, whose size is ignored under the new strategy.
        when (bean.businessModel.videoType) {
            2 -> {
                bindLongVideoImage(
                    bean = bean,
                    view = coverView,
                    width = getCardHoriWidth(),
                    height = getCardHoriHeightCover(),
                )
            }
            3 -> {
                bindSmallVideoImage(
                    bean = bean,
                    view = coverView,
                    width = 3,
                    height = 0,
                )
            }

            4 -> {
                val imageUrl = bean.tv_cover_list?.url
                if (!TextUtils.isEmpty(imageUrl) && (coverView.tag == null || imageUrl != coverView.tag)) {
                    FrescoUtils.displayImage(
                        coverView as SimpleDraweeView,
                        imageUrl,
                        getCardHoriWidth(),
                        getCardHoriHeightCover()
                    )
                    coverView.tag = imageUrl
                }
            }
            else -> {
                bindImage(
                    bean = bean,
                    view = coverView,
                    width = getCardHoriWidth(),
                    height = getCardHoriHeightCover(),
                )
            }
        }
    }


    @JvmStatic
    fun bindImageByVideoType(bean: StreamBean?, view: AsyncImageView?, width: Int, height: Int, cellType: Int, defaultImageType: Int) {
        view ?: return
        bean ?: return
        when (bean.businessModel.videoType) {
            3 -> {
                bindSmallVideoImage(
                    bean = bean,
                    view = view,
                    width = cellType,
                    height = defaultImageType,
                )
            }
            1 -> {
                bindImage(bean, view, width, height, cellType)
            }

            else -> bindImage(bean, view, width, height, cellType)
        }
    }

    /**
     * jump2Detail is passed as displayGauss, and the blur radius comes from the settings default.
     */
    fun bindGaussCoverImage(bean: StreamBean, jump2Detail: Boolean, gaussImageView: AsyncImageView, simpleDraweeView: AsyncImageView?, imageType: Int, width: Int, height: Int) {
        bindFeedAdGaussCoverImage(bean, jump2Detail, gaussImageView, simpleDraweeView, imageType, width, height)
    }
}
