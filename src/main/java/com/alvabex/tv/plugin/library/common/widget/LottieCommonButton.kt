/*
 * Wraps a CommonButton with a Lottie overlay that plays in place of the button's image. Styled
 * attributes choose the overlay size and whether a RoundClipLottieView or an AutoHideLottieView is
 * built, so they are read before that view is created. A layout listener on the image keeps the
 * overlay centred on it. An animator listener shows the overlay and hides the image only while an
 * animation runs. Play, pause and resume are all skipped on devices DeviceUtils reports as
 * low-end, which leaves the static image in view.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.TrackedLottieView
import com.alvabex.tv.plugin.ui.VUIUtils

class LottieCommonButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CommonButton(context, attrs, defStyleAttr) {

    private var useCustomLottie = true
    /**
     * Placeholder only: readStyledAttributes always replaces it, and its fallback is 90dp, not
     * 28dp.
     */
    private var sizePx = VUIUtils.dp2px(28f)
    private var halfSize = sizePx / 2f

    private var lottieView: TrackedLottieView

    init {
        // Must run first, since the overlay class and the layout size below depend on the
        // attribute values.
        readStyledAttributes(context, attrs, defStyleAttr)
        lottieView = if (useCustomLottie) {
            RoundClipLottieView(context)
        } else {
            AutoHideLottieView(context)
        }

        // Starts hidden; onAnimationStart makes it visible.
        lottieView.visibility = View.INVISIBLE

        lottieView.imageAssetsFolder = "images"
        lottieView.background = null
        addView(lottieView, ViewGroup.MarginLayoutParams(sizePx, sizePx))
        initViews()
    }

    // 从属性集合中读取 XML 属性，并与默认样式结合
    private fun readStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LottieCommonButton, defStyleAttr, 0)
        sizePx = typedArray.getDimension(0, VUIUtils.dp2px(90f).toFloat()).toInt()
        useCustomLottie = typedArray.getBoolean(1, true)
        typedArray.recycle()
    }

    // 让 lottie 视图跟随图片居中，并在播放期间切换两者的显隐
    private fun initViews() {
        // Recomputed because the field initializer used the 28dp placeholder.
        halfSize = sizePx / 2f

        val imageView = image
        imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                    // Offsets the overlay so its centre meets the image's centre, e.g. image left
                    // 100, right 160 and sizePx 90 give 130 - 45 = 85.
                    val centerX = (left + right) / 2f - halfSize
                    val centerY = (top + bottom) / 2f - halfSize

                    if (useCustomLottie) {
                        (lottieView as? RoundClipLottieView)?.setRoundedBounds(width, height, -centerX, -centerY)
                    }

                    lottieView.translationX = centerX
                    lottieView.translationY = centerY
                }
            }
        })

        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                UIUtils.setViewVisibility(lottieView, View.VISIBLE)
                UIUtils.setViewVisibility(image, View.INVISIBLE)
            }

            override fun onAnimationEnd(animation: Animator) {
                UIUtils.setViewVisibility(image, View.VISIBLE)
                UIUtils.setViewVisibility(lottieView, View.INVISIBLE)
            }
        })
    }

    override fun playAnimation() {
        // On low-end devices nothing plays, so the listener never swaps the views and the image
        // stays shown.
        if (!DeviceUtils.checkLowDevice()) {
            lottieView.playAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        if (!DeviceUtils.checkLowDevice()) {
            lottieView.pauseAnimation()
        }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        if (!DeviceUtils.checkLowDevice()) {
            lottieView.resumeAnimation()
        }
        super.onAttachedToWindow()
    }

    fun setAnimation(res: Int) {
        lottieView.setAnimation(res)
    }
}
