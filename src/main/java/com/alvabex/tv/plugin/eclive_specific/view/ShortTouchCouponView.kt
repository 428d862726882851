/*
 * Shows a stack of coupons as one card. Each bound coupon is queued, the queue is kept ordered by
 * start time, and a red dot shows how many coupons are stacked once there are two or more.
 * bindCoupon and clearCoupon each update both the queue and couponCount. meta exposes the queue
 * head, so the card describes the coupon with the latest start time, and clearCoupon removes that
 * head first.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.ui.VUIUtils

import java.util.LinkedList

internal class ShortTouchCouponView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseCouponCardView(context, attrs, defStyleAttr) {

    @Volatile
    private var couponCount = 0

    /**
     * Read once at construction, so a settings change only affects views created afterwards.
     */
    private val enableShortTouchAnim: Boolean = PluginSettings.inst().mEnableShortTouchAnim.enable()

    private val couponQueue = LinkedList<CouponMeta>()

    init {
        setBackgroundResource(com.alvabex.tv.plugin.R.drawable.bg_short_touch_item_view)
        inflate(context, com.alvabex.tv.plugin.R.layout.item_short_touch_coupon, this)
    }

    override fun bindCoupon(entity: CouponMeta) {
        couponQueue.add(entity)

        // Sorted after every add so the head holds the largest startTimeTimestamp; for example,
        // adding 100, 300 and 200 leaves 300, 200, 100.
        if (couponQueue.size > 1) {
            couponQueue.sortWith(CouponTimeComparator())
        }

        couponCount++

        when {
            couponCount > 1 -> {
                findViewById<TextView>(R.id.tv_red_dot).text = couponCount.toString()
                // The dot fades in only on its first show; later binds just update the number.
                if (findViewById<TextView>(R.id.tv_red_dot).visibility != View.VISIBLE) {
                    // Alpha goes to 0 before the view becomes visible, so it does not flash at
                    // full opacity before the animator, or the direct set to 1 below, takes over.
                    findViewById<TextView>(R.id.tv_red_dot).alpha = 0f
                    UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_red_dot), View.VISIBLE)

                    if (enableShortTouchAnim) createDotShowAnimator().start()
                    else findViewById<TextView>(R.id.tv_red_dot).alpha = 1f
                }
            }
            else -> UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_red_dot), View.GONE)
        }
    }

    override fun clearCoupon() {
        if (couponQueue.isNotEmpty()) {
            // pop removes the head, which is the coupon that meta currently exposes.
            couponQueue.pop()
        }

        couponCount--

        when {
            // Continuing the example, clearing from 3 coupons leaves the dot showing 2, and one
            // more clear hides it.
            couponCount <= 1 -> UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_red_dot), View.GONE)
            else -> {
                UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_red_dot), View.VISIBLE)
                findViewById<TextView>(R.id.tv_red_dot).text = couponCount.toString()
            }
        }
    }

    override val stage2AnimatorView: View
        get() = findViewById(R.id.iv_coupon_item)

    override val meta: CouponMeta?
        get() = couponQueue.peek()

    override fun hideFocusEffect(hide: Boolean) {
        // Stub
    }

    /**
     * Offsets the coupon image by 20 dp to the left and 20 dp down when shown, and resets both
     * translations otherwise.
     */
    fun showFocusEffect(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.iv_coupon_item).let {
                it.translationX = VUIUtils.dp2px(-20f).toFloat()
                it.translationY = VUIUtils.dp2px(20f).toFloat()
            }
        } else {
            findViewById<ImageView>(R.id.iv_coupon_item).let {
                it.translationX = 0f
                it.translationY = 0f
            }
        }
    }

    /**
     * Reports true only when couponCount is zero.
     */
    override fun isBelowApi18() = couponCount == 0

    /**
     * Grows the dot from 0.8 to full scale while fading it in over 180 ms.
     */
    private fun createDotShowAnimator(): Animator {
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
        return ObjectAnimator.ofPropertyValuesHolder(findViewById<TextView>(R.id.tv_red_dot), scaleXHolder, scaleYHolder, alphaHolder).apply {
            duration = 180
        }
    }

    /**
     * Orders by startTimeTimestamp descending, because the arguments are compared in reverse
     * order.
     */
    private class CouponTimeComparator : Comparator<CouponMeta> {
        override fun compare(o: CouponMeta, o1: CouponMeta): Int {
            return compareValues(o1.startTimeTimestamp, o.startTimeTimestamp)
        }
    }

}
