/*
 * An action button with an icon, a label and a Lottie overlay that takes the icon's place while
 * its animation plays. A layout listener keeps the overlay centered on the icon, and an animator
 * listener swaps the two views' visibility at the start and end of the animation. An optional
 * KeyEventCallback sees key events before normal dispatch.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeNormalButtonSelector

class SquareLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ShadowConstrainLayout(context, attrs, defStyleAttr), ActionButton {

    private val iconSize = VUIUtils.dp2px(28f)
    /**
     * Half the icon size in pixels, subtracted from the icon center to position the overlay.
     */
    private val iconRadius = iconSize / 2f

    var tv: TextView
    var image: AsyncImageView
    private var lottieView: AutoHideLottieView

    private var keyCallback: KeyEventCallback? = null

    init {
        View.inflate(context, R.layout.view_square_layout, this)
        tv = findViewById(R.id.tv)!!
        image = findViewById(R.id.image)!!
        background = makeNormalButtonSelector()
        lottieView = findViewById(R.id.lottie_img)!!
        lottieView.setImageAssetsFolder("images")
        initBorderPaint()
    }

    private fun initBorderPaint() {
        // Keep the lottie view centered over the icon
        image.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                // The center of the image's new bounds minus the radius gives the overlay offset.
                // With bounds 40..96 and an iconSize of 56 px, translationX is 68 - 28 = 40.
                val tvCenterX = (left + right) / 2f
                val tvCenterY = (top + bottom) / 2f
                lottieView.translationX = tvCenterX - iconRadius
                lottieView.translationY = tvCenterY - iconRadius
            }
        }
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            // The icon is hidden while the animation runs and shown again when it ends.
            override fun onAnimationStart(animation: Animator) {
                UIUtils.setViewVisibility(lottieView, VISIBLE)
                UIUtils.setViewVisibility(image, INVISIBLE)
            }

            override fun onAnimationEnd(animation: Animator) {
                UIUtils.setViewVisibility(image, VISIBLE)
                UIUtils.setViewVisibility(lottieView, INVISIBLE)
            }
        })
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        keyCallback?.let {
            // A callback that returns true consumes the event and skips normal dispatch to the
            // children. With no callback, or a false result, dispatch goes on as usual.
            if (it.onKeyEvent(event)) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun setGapDp(gapDp: Int) {
        val tvLp = tv.layoutParams as MarginLayoutParams
        // Throws if the label's params are not MarginLayoutParams. Reassigning them requests a new
        // layout.
        tvLp.topMargin = VUIUtils.dp2px(gapDp.toFloat())
        tv.layoutParams = tvLp
    }

    override fun setDescString(descString: CharSequence) {
        tv.text = descString
    }

    val iconView: ImageView get() = image

    override fun playAnimation() {
        // On low-end devices the animation is skipped, so the listener never fires and the static
        // icon stays visible.
        if (!DeviceUtils.checkLowDevice()) {
            lottieView.playAnimation()
        }
    }

    fun setAnimation(assetId: Int) {
        lottieView.setAnimation(assetId)
    }

    fun setDispatchKeyEvent(keyEventCallback: KeyEventCallback) {
        keyCallback = keyEventCallback
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // A redraw is forced only when isOldSdk() returns true.
        if (isOldSdk()) {
            invalidate()
        }
    }

    interface KeyEventCallback {
        fun onKeyEvent(event: KeyEvent?): Boolean
    }
}
