/*
 * Abstract coupon card built on AnimatedButtonLayout. Subclasses expose the bound CouponMeta, bind
 * and clear it, and implement isBelowApi18.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.util.AttributeSet
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta

abstract class BaseCouponCardView(context: Context,
                                  attrs: AttributeSet?,
                                  defStyleAttr: Int) : AnimatedButtonLayout(context, attrs, defStyleAttr) {

    abstract val meta: CouponMeta?

    abstract fun bindCoupon(couponMeta: CouponMeta)

    abstract fun isBelowApi18(): Boolean

    abstract fun clearCoupon()
}
