/*
 * Builds 300 ms animation sets that swap a list view and a coupon panel sideways by a fixed 258 dp
 * offset, while fading the coupon and an icon tip in opposite directions. Show moves the list
 * right and slides the coupon in from the left; hide and restore run the reverse; entry grows the
 * coupon from zero scale while the list slides. The three listener classes make both views visible
 * when a set starts. When it ends they write the final translation and alpha values, hide
 * whichever view finished transparent, and move focus. Hide and restore start the list at the
 * offset, so they expect a show or entry set to have run first.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.ui.VUIUtils

object CouponAnimator {

    /**
     * Converted once when the object is first used; both values are also the resting positions
     * that the end listeners write back.
     */
    private val slideOffset = VUIUtils.dp2px(258f).toFloat()
    private val reverseSlideOffset = VUIUtils.dp2px(-258f).toFloat()

    fun createShowAnimator(
        recyclerView: View,
        couponView: View,
        iconTipView: View
    ): Animator {
        // If the offset works out to 774 px, the list moves from 0 to 774 while the coupon moves
        // from -774 to 0, so both views travel the same distance in the same direction.
        val listSlide = ObjectAnimator.ofFloat(recyclerView, "translationX", 0f, slideOffset)
        val couponSlide = ObjectAnimator.ofFloat(couponView, "translationX", reverseSlideOffset, 0f)
        val couponFadeIn = ObjectAnimator.ofFloat(couponView, "alpha", 0f, 1f)
        val iconTipFadeOut = ObjectAnimator.ofFloat(iconTipView, "alpha", 1f, 0f)
        return AnimatorSet().apply {
            playTogether(couponSlide, listSlide, couponFadeIn, iconTipFadeOut)
            // Set on the AnimatorSet, so every child animator runs for the same 300 ms and they
            // finish together.
            duration = 300L
            addListener(CouponSlideInListener(iconTipView, couponView, recyclerView))
        }
    }

    fun createHideAnimator(
        recyclerView: View,
        couponView: View,
        iconTipView: View
    ): Animator {
        val listSlide = ObjectAnimator.ofFloat(recyclerView, "translationX", slideOffset, 0f)
        val couponSlide = ObjectAnimator.ofFloat(couponView, "translationX", 0f, reverseSlideOffset)
        val couponFadeOut = ObjectAnimator.ofFloat(couponView, "alpha", 1f, 0f)
        val iconTipFadeIn = ObjectAnimator.ofFloat(iconTipView, "alpha", 0f, 1f)
        return AnimatorSet().apply {
            playTogether(couponSlide, listSlide, iconTipFadeIn, couponFadeOut)
            duration = 300L
            addListener(CouponSlideOutListener(iconTipView, couponView, recyclerView))
        }
    }

    /**
     * Has no listener, so it changes neither visibility nor focus, and the coupon view must
     * already be visible for the scale-up to be seen.
     */
    fun createEntryAnimator(
        recyclerView: View,
        couponView: View
    ): Animator {
        val couponScale = ObjectAnimator.ofPropertyValuesHolder(
            couponView,
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )
        val listSlide = ObjectAnimator.ofFloat(recyclerView, "translationX", 0f, slideOffset)
        return AnimatorSet().apply {
            playTogether(couponScale, listSlide)
            duration = 300L
        }
    }

    /**
     * Ends in the same positions as the hide set, but its listener does not move focus back to the
     * list.
     */
    fun createRestoreAnimator(
        recyclerView: View,
        couponView: View,
        iconTipView: View
    ): Animator {
        val couponFadeOut = ObjectAnimator.ofFloat(couponView, "alpha", 1f, 0f)
        val couponSlide = ObjectAnimator.ofFloat(couponView, "translationX", 0f, reverseSlideOffset)
        val iconTipFadeIn = ObjectAnimator.ofFloat(iconTipView, "alpha", 0f, 1f)
        val listSlide = ObjectAnimator.ofFloat(recyclerView, "translationX", slideOffset, 0f)
        return AnimatorSet().apply {
            playTogether(couponFadeOut, couponSlide, iconTipFadeIn, listSlide)
            duration = 300L
            addListener(CouponFadeListener(iconTipView, couponView, recyclerView))
        }
    }

    internal class CouponSlideInListener(
        private val iconTipView: View,
        private val couponView: View,
        private val recyclerView: View
    ) : AnimatorListenerAdapter() {

        /**
         * Both views are made visible at the start so their alpha changes can be seen, and the
         * coupon takes focus straight away.
         */
        override fun onAnimationStart(animation: Animator) {
            UIUtils.setViewVisibility(iconTipView, View.VISIBLE)
            UIUtils.setViewVisibility(couponView, View.VISIBLE)
            couponView.requestFocus()
        }

        /**
         * Android also calls onAnimationEnd after a cancel, so this writes the shown layout even
         * when the set is stopped part-way.
         */
        override fun onAnimationEnd(animation: Animator) {
            recyclerView.translationX = slideOffset
            couponView.translationX = 0f
            couponView.alpha = 1f
            iconTipView.alpha = 0f
            // The tip is already at alpha 0 and is then hidden, so it takes no layout space.
            UIUtils.setViewVisibility(iconTipView, View.GONE)
        }
    }

    internal class CouponSlideOutListener(
        private val iconTipView: View,
        private val couponView: View,
        private val recyclerView: View
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            UIUtils.setViewVisibility(iconTipView, View.VISIBLE)
            UIUtils.setViewVisibility(couponView, View.VISIBLE)
        }

        override fun onAnimationEnd(animation: Animator) {
            recyclerView.translationX = 0f
            couponView.translationX = reverseSlideOffset
            couponView.alpha = 0f
            iconTipView.alpha = 1f
            // Focus goes back to the list before the coupon, which holds it, is hidden.
            recyclerView.requestFocus()
            UIUtils.setViewVisibility(couponView, View.GONE)
        }
    }

    internal class CouponFadeListener(
        private val iconTipView: View,
        private val couponView: View,
        private val recyclerView: View
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            UIUtils.setViewVisibility(iconTipView, View.VISIBLE)
            UIUtils.setViewVisibility(couponView, View.VISIBLE)
        }

        override fun onAnimationEnd(animation: Animator) {
            couponView.alpha = 0f
            couponView.translationX = reverseSlideOffset
            iconTipView.alpha = 1f
            recyclerView.translationX = 0f
            UIUtils.setViewVisibility(couponView, View.GONE)
        }
    }
}
