/*
 * Custom view that shows a round cover image over a vinyl frame, which spins while an image is
 * set. The layout is inflated first, then the frame and image are looked up and the image is
 * rounded. setUrl hides the image for an empty url; otherwise it loads the image and starts an
 * endless rotation of the frame.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ui.VUIUtils

class AudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * This block must stay above the findViewById properties, because Kotlin runs init blocks and
     * property initializers in declaration order and the lookups need the inflated children.
     */
    init {
        inflate(context, R.layout.layout_iw_audio_view, this)
    }

    private val vinylLayout: FrameLayout = findViewById(R.id.fl_vinyl)

    private val centerImageView: DoubleImageView = findViewById(R.id.center_aiv)

    val centerIv
        get() = centerImageView

    init {
        centerImageView.setRoundCorners()
    }

    fun setUrl(url: String?) {
        if (StringUtils.isEmpty(url)) {
            UIUtils.setViewVisibility(centerImageView, GONE)
        } else {
            // The same value is used as both the requested width and the requested height.
            val radius = UIUtils.dip2Px(context, 99f).toInt()
            centerImageView.loadImage(url, radius, radius, 0, false)
            UIUtils.setViewVisibility(centerImageView, VISIBLE)
            vinylLayout.pivotX = (vinylLayout.width / 2).toFloat()
            vinylLayout.pivotY = (vinylLayout.height / 2).toFloat()
            val vinylSize = VUIUtils.dp2px(77f)
            if (vinylLayout.animation == null) {
                // This pivot is an absolute pixel offset of vinylSize in both axes from the
                // frame's top-left corner, not the pivotX and pivotY set above.
                val animation =
                    RotateAnimation(0f, 359f, vinylSize.toFloat(), vinylSize.toFloat()).apply {
                        // One turn of 359 degrees takes 10 seconds, roughly 36 degrees per second.
                        duration = 10 * 1000L
                        interpolator = LinearInterpolator()
                        // The spin repeats forever; the null check above keeps repeated calls
                        // from restarting it.
                        repeatCount = Animation.INFINITE
                    }
                vinylLayout.startAnimation(animation)
            }
        }
    }
}
