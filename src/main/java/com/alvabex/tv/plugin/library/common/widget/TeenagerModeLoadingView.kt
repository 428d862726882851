/*
 * Shows a loading screen: it inflates its layout into itself, sets a black background, and starts
 * an ellipsis animation from the constructor. The animation loops until stopEllipsisAnimation
 * cancels it, and nothing in this class restarts it after that. The text and image can be
 * replaced, and null arguments are ignored.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.alvabex.tv.plugin.R

class TeenagerModeLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var imageView: AsyncImageView? = null
    private var loadingText: TextView? = null
    private var ellipsisText: TextView? = null

    private var animator: ValueAnimator? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_teenager_mode_change_loading, this)
        background = context.resources.getDrawable(R.color.black)
        imageView = view.findViewById(R.id.teenager_changing_mode_img)
        loadingText = view.findViewById(R.id.mode_change_loading_text)
        ellipsisText = view.findViewById(R.id.mode_change_loading_ellipsis)
        startEllipsisAnimation()
    }

    private fun startEllipsisAnimation() {
        // Shows a full ellipsis before the first animation update arrives.
        ellipsisText?.text = "..."
        val sequence = listOf("   ", ".  ", ".. ", "...")
        // Animates an int from 0 to 4 over 1500 ms; with the linear interpolator each of the four
        // frames lasts about 375 ms.
        animator = ValueAnimator.ofInt(0, sequence.size)
            .setDuration(1500)
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener {
            // The modulo maps the end value 4 back to index 0, so the cycle runs blank, one, two,
            // three dots; a non-Int value falls back to index 0.
            ellipsisText?.text = sequence[(it.animatedValue as? Int ?: 0) % sequence.size]
        }
        animator?.start()
    }

    fun setLoadingText(loadingText: String?) {
        if (loadingText != null) this.loadingText?.text = loadingText
    }

    fun setLoadingImg(imageResId: Int?) {
        if (imageResId != null) this.imageView?.setImageResource(imageResId)
    }
    /**
     * Cancel leaves the last frame visible, and later calls do nothing harmful because animator is
     * null-checked.
     */
    fun stopEllipsisAnimation() {
        animator?.cancel()
    }

}
