/*
 * Loads a user's avatar URL into an AsyncImageView, choosing between two binding paths by the
 * PluginSettings image-bind strategy flag. Both overloads report a null bean or view through
 * Logger.throwException and return if that call does not throw. The sized overload skips an empty
 * URL without a report, while the animation overload reports it the same way.
 */
package com.alvabex.tv.plugin.common.business.videolayer.util

import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.facebook.drawee.view.SimpleDraweeView
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder

/**
 * Description:
 * 绑定作者头像图片 工具类
 */
object AuthorImageBindUtils {
    /**
     * The width and height given here are used only by the old Fresco path.
     */
    @JvmStatic
    fun bindImage(bean: UserInfoBean?, imageView: AsyncImageView?, width: Int, height: Int) {
        Logger.d("AuthorImageBindUtils", "UserInfoBean?.bindImage w=$width h=$height")
        if (bean == null || imageView == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val imageUrl = bean.getAvatarUrl()
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }

        //  新策略
        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            // The new strategy ignores the width and height arguments. It measures the size from
            // the view tree and passes it through checkWidthHeight before binding.
            var width = with(ImageBindUtils) { imageView.calcWidthFromViewTree() }
            var height = with(ImageBindUtils) { imageView.calcHeightFromViewTree() }
            ImageBindUtils.checkWidthHeight(width, height)

            with(ImageBinder) {
                bindDirectUrl(imageView, imageUrl, width, height)
            }
        } else {
            // 老策略
            FrescoUtils.displayImage(imageView, imageUrl, width, height)
        }
    }

    @JvmStatic
    fun bindImage(bean: UserInfoBean?, imageView: AsyncImageView?, animation: Boolean) {
        Logger.d("AuthorImageBindUtils", "UserInfoBean?.bindImage")
        if (bean == null || imageView == null) {
            Logger.throwException(IllegalArgumentException("Both bean and imageView should not be null"))
            return
        }

        val imageUrl = bean.getAvatarUrl()
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.throwException(IllegalArgumentException("Cannot found imageUrl from bean"))
            return
        }

        //  新策略
        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            // Same measuring as the sized overload; the animation flag is handed on to the binder.
            var width = with(ImageBindUtils) { imageView.calcWidthFromViewTree() }
            var height = with(ImageBindUtils) { imageView.calcHeightFromViewTree() }
            ImageBindUtils.checkWidthHeight(width, height)

            with(ImageBinder) {
                bindDirectUrl(imageView, imageUrl, width, height, animation)
            }
        } else {
            // 老策略
            if (animation) {
                // The animated old path goes through FrescoImageHelper, which takes a
                // SimpleDraweeView, so the view is cast to it; without animation, the view's own
                // setUrl loads the URL.
                FrescoImageHelper.setImageUri(imageView as SimpleDraweeView, imageUrl, false)
            } else {
                imageView.setUrl(imageUrl)
            }
        }
    }
}
