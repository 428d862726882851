/*
 * Inflates the coupon tip layout onto a fixed background and shows a credit given in hundredths,
 * choosing the text size and format by the amount.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R

class EcommerceCouponTipView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val creditView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_ecommerce_coupon_tip, this)
        creditView = findViewById(R.id.coupon_tip_credit)
        setBackgroundResource(R.drawable.list_left_coupon_tip_bg)
    }

    /**
     * Amounts of 1000 or more drop the fraction, so 1234 shows "12" at 13sp. Smaller whole amounts
     * such as 500 show "5" at 18sp, and all others show one decimal at 12sp.
     */
    fun setAmount(credit: Long) {
        if (credit >= 1000) {
            creditView.textSize = 13f
            creditView.text = (credit / 100).toString()
            return
        }

        if ((credit % 100).toInt() == 0) {
            creditView.textSize = 18f
            creditView.text = (credit / 100).toString()
        } else {
            creditView.textSize = 12f
            // Rounds the hundredths to one decimal. For example, 150 shows "1.5". 195 gives
            // round(19.5) = 20 tenths, shown as "2.0".
            val tenths = Math.round(credit / 10.toDouble())
            creditView.text = "${tenths / 10}.${tenths % 10}"
        }
    }
}
