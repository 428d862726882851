/*
 * A button that stores a label and icon and shows them when playAnimation runs, either at once or
 * with a 150 ms width animation. When width animation is enabled and the device is not low-end,
 * the first call fixes a narrow width and a wide width from the current width and text size. After
 * that, every call animates layoutParams.width between the two, in the direction set by
 * isActivated.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils

class FamiliarCommonButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) :
    CommonButton(context, attrs, defStyleAttr), ActionButton {

    private var widthAnimator: ValueAnimator? = null

    private var enableWidthAnim = false

    /**
     * The label and icon stored here reach the button only through playAnimation.
     */
    var mText: CharSequence = ""
    var mIconRes: Int = 0
    var mMinWidth: Int = 0
    var mMaxWidth: Int = 0

    fun setString(desc: CharSequence) {
        mText = desc
    }

    fun setIcon(iconRes: Int) {
        mIconRes = iconRes
    }

    fun setEnableWidthAnim(enable: Boolean) {
        enableWidthAnim = enable
    }

    override fun playAnimation() {
        if (!enableWidthAnim || DeviceUtils.checkLowDevice()) {
            setDescString(mText)
            setIconRes(mIconRes)
            return
        }
        if (widthAnimator == null) {
            // Computed only once. An activated button is taken to be at its narrow width and grows
            // by one text size. An inactive button is taken to be at its wide width. For example,
            // width 200 and textSize 24 give 200 and 224 when activated, and 176 and 200 when not.
            mMinWidth = if (isActivated) width else width - getTextView().textSize.toInt()
            mMaxWidth = if (isActivated) width + getTextView().textSize.toInt() else width
        }
        // Cancelling a running animation leaves the width wherever it stopped, but the new
        // animator still starts from its fixed endpoint.
        if (widthAnimator != null && widthAnimator!!.isRunning) {
            widthAnimator!!.cancel()
        }
        widthAnimator = if (isActivated) {
            ValueAnimator.ofInt(mMinWidth, mMaxWidth)
        } else {
            ValueAnimator.ofInt(mMaxWidth, mMinWidth)
        }
        widthAnimator?.duration = 150
        widthAnimator?.addUpdateListener {
            // Each frame rewrites the layout width and sets the params again, which requests a new
            // layout pass.
            val layoutParams = getLayoutParams()
            layoutParams.width = it.animatedValue as Int
            setLayoutParams(layoutParams)
        }
        widthAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (isActivated) {
                    // onAnimationEnd also runs after a cancel, so this fraction check applies the
                    // label only after the button has fully expanded.
                    if ((animation as ValueAnimator).animatedFraction == 1f) {
                        setDescString(mText)
                        setIconRes(mIconRes)
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                // When the button shrinks, the label and icon are applied before the width starts
                // to change.
                if (!isActivated) {
                    setDescString(mText)
                    setIconRes(mIconRes)
                }
            }

        })
        widthAnimator?.start()
    }

}
