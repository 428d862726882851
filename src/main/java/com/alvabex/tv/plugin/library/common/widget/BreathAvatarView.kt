/*
 * An avatar with a looping breathing animation. The layout is inflated when the view is created,
 * and init then reads the attributes and looks up the circle, avatar, border and description
 * views. A lazily built AnimatorSet runs the avatar scale sequence together with the circle view's
 * animator and restarts itself after each run by posting a StartAnimatorRunnable. startBreathing
 * and stopBreathing drive that loop, and clearAnimatorListeners ends it for good.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.utility.AnimationUtils

/**
 * 带有呼吸动效的头像
 */
class BreathAvatarView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : FrameLayout(context, attr) {
    /**
     * The layout is inflated in this initializer, which runs before init, so the lookups in init
     * find their views.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_breath_avatar_view, this)
    private lateinit var circleView: BreathCircleView
    private lateinit var avatarImage: AsyncImageView
    private val borderView: View
    private val descView: TextView
    private val borderWidth: Float
    private var breathEnabled = true
    val avatarView: AsyncImageView
        get() = avatarImage
    /**
     * The builder reads breathEnabled and circleView, so the first access must come after init. It
     * is built only once, so its configuration is fixed from then on.
     */
    private val animator by lazy {
        val set = AnimatorSet()
        val zoomOutAni: Animator = AnimationUtils.generateZoomOutAni(avatarImage, 0.8f, 0.8f)
        val zoomInAni: Animator = AnimationUtils.generateZoomInAni(avatarImage, 1.0f, 1.0f)
        // One avatar cycle lasts 840 + 560 = 1400ms, with 0.8f passed to the zoom-out step and
        // 1.0f to the zoom-in step.
        zoomOutAni.duration = 840L
        zoomInAni.duration = 560L

        set.playSequentially(zoomOutAni, zoomInAni)
        set.interpolator = EaseInterpolator(EaseInterpolator.OUT)

        val circleAni = circleView.getAnimator()
        val set2 = AnimatorSet()
        // With breathing disabled only the circle animator plays, so each loop lasts as long as
        // that animator.
        if (breathEnabled) {
            set2.playTogether(set, circleAni)
        } else {
            set2.playTogether(circleAni)
        }

        // restart the whole breathing cycle once it ends
        set2.addListener(object : AnimatorListenerAdapter() {
            // The restart is posted rather than started inline, so it runs after the end callbacks
            // finish. clearAnimatorListeners removes this listener to break the loop, and a
            // cancelled run is not restarted.
            private var canceled = false

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // The flag is reset so that a later startBreathing loops again.
                if (canceled) {
                    canceled = false
                    return
                }
                post(
                    StartAnimatorRunnable(
                        animation
                    )
                )
            }
        })

        set2
    }

    init {
        val typeArray =
            context.obtainStyledAttributes(
                attr,
                R.styleable.BreathAvatarView
            )
        // indices into R.styleable.BreathAvatarView
        val defaultBorderId =
            typeArray!!.getResourceId(1, 0)
        breathEnabled = typeArray.getBoolean(0, true)
        borderWidth =
            typeArray.getDimension(2, 0f)
        typeArray.recycle()
        circleView = rootView.findViewById(R.id.breath_circle_line)!!
        circleView.setBorderWidth(borderWidth)
        avatarImage = rootView.findViewById(R.id.aiv_breath_avatar)!!
        borderView = rootView.findViewById(R.id.border)!!
        descView = rootView.findViewById(R.id.desc)!!
        // A resource id of 0 means none was given, and the layout's own border background is kept.
        if (defaultBorderId != 0) {
            borderView.setBackgroundResource(defaultBorderId)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Shrinks the avatar by the border on each side, so at 100x100 with a 4px border it
        // becomes 92x92.
        if (w != oldw || h != oldh) {
            if (borderWidth > 0) {
                val layoutParams = avatarImage.layoutParams
                layoutParams.width = (w - 2 * borderWidth).toInt()
                layoutParams.height = (h - 2 * borderWidth).toInt()
                post { avatarImage.requestLayout() }
            }
        }
    }

    fun startBreathing() {
        // The animator is not started when DeviceUtils.checkLowDevice() returns true.
        if (!DeviceUtils.checkLowDevice()) {
            animator.start()
        }

    }

    fun stopBreathing() {
        // Cancelling sets the listener's flag, so the end callback that follows does not post a
        // restart.
        animator.cancel()
        circleView.cancelAnimation()
    }

    fun clearAnimatorListeners() {
        // With the listeners removed, the next end no longer posts a restart, so the loop stops
        // after the current run.
        if (!DeviceUtils.checkLowDevice()) {
            animator.removeAllListeners()
        }
    }

    fun setDesc(desc: CharSequence?) {
        // A null description is passed on as an empty string.
        UIUtils.setTxtAndAdjustVisible(descView, desc ?: "")
    }
}
