/*
 * Builds Fresco drawee controllers for an AsyncImageView from a direct url, a list of urls, lists
 * of image or cover beans, or a single sized url, and assigns each one to the view's controller.
 * Bean-based binds all go through the generic bindCoverList, which has ImageBindUtils turn
 * AspectRatio items into a first-available request chain. Every new controller is built with the
 * view's current controller passed as the old one. bindUrlAwait suspends the caller until a
 * private listener reports the final image or a failure. Disk caching is turned off for requests
 * built in bindUrlList and loadUrl when the plugin setting enables it.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.graphics.drawable.Animatable
import android.net.Uri

import com.bytedance.common.utility.Logger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.AspectRatio
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ImageBinder {
    /**
     * Exposes the object itself as a static field, so Java callers can write ImageBinder.instance.
     */
    @JvmField val instance = this

    private const val TAG = "CustomAsyncImageView"

    fun bindDirectUrl(
        asyncImageView: AsyncImageView,
        url: String,
        width: Int,
        height: Int,
        repeat: Boolean = false,
        resize: Boolean = true
    ) {
        Logger.d(
            TAG,
            "AsyncImageView.doBindDirectUrl url=$url w=$width h=$height repeat=$repeat"
        )

        // With repeat the same url is passed twice, so the first-available chain gets two
        // identical requests; for example, url "u" gives requests [u, u].
        if (repeat) {
            bindUrlList(asyncImageView, listOf(url, url), width, height, resize)
        } else if (resize && width > 0 && height > 0) {
            asyncImageView.loadSized(url, width, height)
        } else {
            asyncImageView.setUrl(url)
        }
    }

    private fun bindUrlList(
        asyncImageView: AsyncImageView,
        urlList: List<String>,
        width: Int,
        height: Int,
        resize: Boolean
    ) {
        // Stays null unless resizing applies, and in that case each request below is built without
        // resize options.
        var resizeOptions: ResizeOptions? = null
        if (resize && width > 0 && height > 0) {
            resizeOptions = ResizeOptions(width, height)
        }
        if (resizeOptions != null) {
            Logger.d(
                TAG, "AsyncImageView.bindUrlList w=$width h=$height resizeW=${
                    resizeOptions.width
                } resizeH=${resizeOptions.height}"
            )
        }
        // Empty urls are dropped first; each url maps to a one-element list, so flatMap yields one
        // request per remaining url.
        urlList.filter { it.isNotEmpty() }
            .flatMap { url ->
                Logger.d(
                    TAG,
                    "AsyncImageView.doBindDirectUrl w=$width h=$height, url=$url"
                )
                val requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                requestBuilder.setAutoRotateEnabled(true)
                requestBuilder.setResizeOptions(resizeOptions)
                // When the disk-cache setting is enabled, these requests skip the disk cache.
                if (PluginSettings.inst().mFrescoDiskCacheOpt.enable()) {
                    requestBuilder.disableDiskCache()
                }
                listOf(requestBuilder.build())

            }.toTypedArray().takeIf {
                // If every url was empty, the array is empty, takeIf gives null, and the view's
                // controller is left unchanged.
                it.isNotEmpty()
            }?.let {
                // Fresco tries the requests in order and shows the first one available; animations
                // do not auto-play and no listener is attached.
                asyncImageView.controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(asyncImageView.controller)
                    .setAutoPlayAnimations(false)
                    .setFirstAvailableImageRequests(
                        it
                    )
                    .setControllerListener(null)
                    .build()
            }
    }

    /**
     * size is only logged; no style filter is applied, and each bean's url list comes from
     * findSuitWithSize.
     */
    fun bindImageListBean(
        asyncImageView: AsyncImageView, imageBeanList: List<ImageListBean>,
        size: Int, width: Int, height: Int, listener: BaseControllerListener<ImageInfo>? = null, ) {
        Logger.d(
            TAG,
            "AsyncImageView.doBindImageListBean size=$size w=$width h=$height"
        )
        bindCoverList(
            asyncImageView,
            imageBeanList,
            width,
            height,
            null,
            { imageBean -> with(ImageBindUtils) { imageBean.findSuitWithSize() } },
            listener
        )
    }

    /**
     * Only covers whose image_style equals style are used, and each one's url list is picked by
     * size through findSuitImageUrlList.
     */
    fun bindCoverBeanList(
        asyncImageView: AsyncImageView,
        coverBeanList: List<CoverListBean>,
        style: Int,
        size: Int,
        width: Int = 0,
        height: Int = 0
    ) {
        Logger.d(
            TAG,
            "AsyncImageView.doBindCoverBeanList style=$style size=$size w=$width h=$height"
        )
        bindCoverList(
            asyncImageView,
            coverBeanList,
            width,
            height,
            { coverBean -> coverBean.image_style == style },
            { coverBean -> with(ImageBindUtils) { coverBean.findSuitImageUrlList(size) } },
            null
        )
    }

    /**
     * Binds every cover with no style filter, each by its default url list (size 0).
     */
    fun AsyncImageView.bindCoverBeanList(coverBeanList: List<CoverListBean>, width: Int, height: Int) {
        bindCoverList(this, coverBeanList, width, height, null,
            { coverBean -> with(ImageBindUtils) { coverBean.findSuitImageUrlList(0) } })
    }

    /**
     * Shared path for all bean binds: predicate filters the items, mapper yields each item's
     * candidate urls, and width and height go to request creation.
     */
    private fun <T : AspectRatio> bindCoverList(
        asyncImageView: AsyncImageView,
        aspectRatioList: List<T>,
        width: Int = 0,
        height: Int = 0,
        predicate: ((T) -> Boolean)? = null,
        mapper: (T) -> List<String>?,
        listener: BaseControllerListener<ImageInfo>? = null
    ) {
        Logger.d(
            TAG,
            "AsyncImageView.doBindCoverList w=$width h=$height"
        )

        val imageRequests = with(ImageBindUtils) { aspectRatioList.createImageRequests(width, height, predicate, mapper) }
        // A null or empty result is reported through Logger.throwException, and the controller is
        // set to null so no earlier image request stays bound.
        if (imageRequests.isNullOrEmpty()) {
            Logger.throwException(RuntimeException("createImageRequests failed"))
            asyncImageView.controller = null
        } else {
            asyncImageView.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(asyncImageView.controller)
                .setAutoPlayAnimations(false)
                .setFirstAvailableImageRequests(imageRequests)
                .setControllerListener(listener)
                .build()
        }
    }


    /**
     * Lets Java call this as a static method on ImageBinder.
     */
    @JvmStatic
    fun loadUrl(
        image: AsyncImageView,
        url: String?,
        width: Int,
        height: Int,
        listener: BaseControllerListener<ImageInfo>?
    ) {
        // If either size is zero or negative, the method returns before touching the controller,
        // so the view keeps whatever it had.
        if ((width <= 0) || height <= 0) return
        var imageRequest: ImageRequest? = null
        // A null or empty url leaves imageRequest null, but a controller is still built and set,
        // so the view's previous request is replaced by none.
        if (!url.isNullOrEmpty()) {
            val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setRotationOptions(RotationOptions.autoRotate())
                .setResizeOptions(ResizeOptions(width, height))
            if (PluginSettings.inst().mFrescoDiskCacheOpt.enable()) {
                imageRequestBuilder.disableDiskCache()
            }
            imageRequest = imageRequestBuilder.build()
        }
        image.controller = Fresco.newDraweeControllerBuilder()
            .setControllerListener(listener)
            .setImageRequest(imageRequest)
            .setOldController(image.controller)
            .build()
    }

    /**
     * Returns true once the final image is set and false on failure; unlike the other url binds,
     * it sets no rotation or disk-cache option.
     */
    suspend fun bindUrlAwait(
        view: AsyncImageView,
        url: String,
        width: Int = 0,
        height: Int = 0
    ): Boolean {
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(ResizeOptions(width, height))
        }

        // The controller is assigned inside the suspend block, and the coroutine resumes only when
        // FinalImageListener fires; if neither callback runs, the caller stays suspended.
        return suspendCoroutine { continuation ->
            view.controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(FinalImageListener(continuation))
                .setImageRequest(requestBuilder.build())
                .setOldController(view.controller)
                .build()
        }
    }


    /**
     * Bridges Fresco's callbacks to the waiting continuation.
     */
    private class FinalImageListener(private val continuation: Continuation<Boolean>) :
        BaseControllerListener<ImageInfo>() {

        /**
         * Resuming a Continuation twice throws IllegalStateException, so this flag lets only the
         * first callback resume it.
         */
        private var resumed = false

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
            resumeOnce(id, imageInfo, anim)
        }

        private fun resumeOnce(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
            if (!resumed) {
                continuation.resume(true)
                resumed = true
            }
        }

        /**
         * A failure after a final image was already reported is ignored, and so is a second
         * failure.
         */
        override fun onFailure(id: String?, throwable: Throwable?) {
            if (!resumed) {
                continuation.resume(false)
                resumed = true
            }
        }

    }

}
