/*
 * Image view of two stacked layers that cross-fades new images. loadImage loads into the top
 * layer, and once its final image is set the top layer fades in over one second. When that fade
 * ends, the bottom layer loads the same url and turns opaque. The bottom layer starts at alpha 0,
 * and while it stays there each fade start is also passed to onFirstAnimationStart.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class DoubleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_double_image, this)
    }

    /**
     * This lookup runs after the first init has inflated the layout, and the second init then
     * relies on both lookups.
     */
    private val topImageView: AsyncImageView = findViewById(R.id.aiv_top)

    private val bottomImageView: AsyncImageView = findViewById(R.id.aiv_bottom)

    init {
        hideBottomImage()
    }

    fun hideBottomImage() {
        // The layer is hidden through alpha rather than visibility, and fadeInAndLoad reads this
        // alpha to decide whether onFirstAnimationStart fires.
        bottomImageView.alpha = 0F
    }

    fun setRoundCorners() {
        topImageView.setRoundRadius(9999)
        bottomImageView.setRoundRadius(9999)
    }

    fun loadImage(
        url: String?,
        width: Int,
        height: Int,
        blurRadius: Int,
        blur: Boolean
    ) {
        // Each call creates a fresh listener that captures this call's arguments, so the follow-up
        // fade and the bottom load use them.
        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?,
                request: ImageRequest?,
                map: MutableMap<Any?, Any?>?
            ) {
                super.onFinalImageSet(id, imageInfo, animatable, request, map)
                fadeInAndLoad(url, width, height, blurRadius, blur)
            }
        }
        // The top layer is blurred with 0 in that argument, and blurRadius only reaches the bottom
        // layer. For example, blurRadius 25 leads to loadBoxBlurred(url, width, height, 25) once
        // the fade ends.
        if (blur) {
            topImageView.loadBlurredWithListener(url, width, height, 0, controllerListener)
        } else {
            topImageView.loadSizedWithListener(url, width, height, controllerListener)
        }
    }

    var onFirstAnimationStart: ((Animation) -> Unit)? = null

    private fun fadeInAndLoad(
        url: String?,
        width: Int,
        height: Int,
        blurRadius: Int,
        blur: Boolean
    ) {
        topImageView.let {
            val animation = AlphaAnimation(0f, 1f).apply {
                duration = 1000
                interpolator = CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f)
            }
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (blur) {
                        bottomImageView.loadBoxBlurred(url, width, height, blurRadius)
                    } else {
                        bottomImageView.setUrl(url)
                    }
                    bottomImageView.alpha = 1F
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            // Clearing first lets a new fade replace one still running from an earlier load.
            it.clearAnimation()
            it.startAnimation(animation)
        }
        // This stays true until some fade has ended, so only loads started before then invoke the
        // callback, unless hideBottomImage resets the alpha.
        if (bottomImageView.alpha == 0f) {
            // Receives the fade animation started above on the top image
            onFirstAnimationStart?.invoke(topImageView.animation)
        }
    }
}
