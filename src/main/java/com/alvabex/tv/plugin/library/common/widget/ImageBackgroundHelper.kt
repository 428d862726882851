/*
 * Sets a view's background to an image chosen from a list, with rounded corners and a half-black
 * overlay layered on top. loadBlurBackground first tries a synchronous path that reads the image
 * from Fresco's disk cache, but only when sourceType is 0. Otherwise it starts an asynchronous
 * FrescoImageUtils load, and the callback sets the background later. setBlurBackground picks which
 * image list and sourceType to pass for a StreamBean.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.View
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.roundCorners
import com.alvabex.tv.plugin.library.common.utility.FrescoImageUtils
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.ui.DrawableUtils

object ImageBackgroundHelper {

    /**
     * @param sourceType : 为 0 时先尝试使用已缓存到磁盘的图片
     */
    @JvmStatic
    fun loadBlurBackground(bean: List<ImageListBean>?, view: View?, sourceType: Int = 0, radius: Int = 0) {
        // Returns without touching the view if either argument is null.
        if (bean == null || view == null) return
        // selectImage may be null, in which case a null url reaches the cached check and the async
        // load below.
        val selectImage = ImageBindUtils.findSuitImageByOrientation(bean, 0)
        // The overlay drawn over the image: a drawable resource when a corner radius is given,
        // otherwise a plain ColorDrawable of ui_black_50.
        val maskBackground =
            if (radius > 0) {
                AbsPluginApplication.getInst().resources.getDrawable(R.drawable.bg_cornor_black50)
            } else {
                ColorDrawable(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_black_50))
            }
        // Fast path only for sourceType 0 with a non-empty url; on a cache miss control falls
        // through to the async load.
        if (sourceType == 0 && !selectImage?.url.isNullOrEmpty()) {
            val uri = Uri.parse(selectImage?.url)
            if (uri != null && FrescoUtils.isImageDownloaded(uri)) {
                val diskCache = FrescoUtils.getCachedImageOnDisk(uri)
                // With no file on disk an empty path is passed, and a null bitmap from
                // makeTabIconBitmap leaves only the overlay.
                val filePath = diskCache?.absolutePath ?: ""
                val bitmap = DrawableUtils.makeTabIconBitmap(filePath)
                val drawable = bitmap?.let {
                    BitmapDrawable(roundCorners(it, cornerRadius = radius, roundTopLeft = true, roundTopRight = true, roundBottomLeft = true, roundBottomRight = true))
                }
               // If no bitmap could be built the background is just the overlay, and the method
               // still returns here without trying the async load.
               val finalDrawable  = drawable?.let {
                    LayerDrawable(arrayOf(it, maskBackground))
                } ?: maskBackground
                view.background = finalDrawable
                return
            }
        }
        // The view is captured by the callback, which sets its background whenever the load
        // completes; sourceType is forwarded unchanged.
        FrescoImageUtils.loadImageBitmap(
            selectImage?.url,
            null,
            object : FrescoImageUtils.ResultCallback<Bitmap> {
                override fun onSuccess(url: Uri, success: Bitmap?) {
                    val width = success?.width ?: 0
                    val height = success?.height ?: 0
                    // A null bitmap or one with zero width or height leaves the existing
                    // background untouched.
                    if (success != null && width != 0 && height != 0) {
                        val drawable = BitmapDrawable(roundCorners(bitmap = success, cornerRadius = radius, roundTopLeft = true, roundTopRight = true, roundBottomLeft = true, roundBottomRight = true))
                        view.background = LayerDrawable(arrayOf(drawable, maskBackground))
                    }
                }

                // A failed load replaces the background with the solid black_100 color.
                override fun onFailure(url: Uri?, throwable: Throwable?) {
                    view.setBackgroundResource(R.color.black_100)
                }

                // A cancelled load leaves the background as it was.
                override fun onCancel(url: Uri?) {
                }
            },
            sourceType
        )
    }

    @JvmStatic
    fun setBlurBackground(bean: StreamBean?, view: View?) {
        if (bean == null || view == null) return
        // Prefers the gauss image list with sourceType 0, which allows the disk-cache path.
        val blurImageList = bean.gauss_image_list
        var imageList = blurImageList
        var sourceType = 0
        // When that list is null or empty, it falls back to the large images and takes sourceType
        // from the mVideoLocalBlurRadius setting; any non-zero value skips the disk-cache path.
        // The radius is left at its default of 0.
        if (blurImageList.isNullOrEmpty()) {
            imageList = bean.large_image_list
            sourceType = PluginSettings.inst().mVideoLocalBlurRadius.get()
        }
        loadBlurBackground(bean = imageList, view = view, sourceType = sourceType)
    }

}
