/*
 * Shows a flash-sale countdown as a benefit when the product's sec-kill end time is still ahead.
 * It adds an icon view and a bordered bold text tag to the container, records the "activity"
 * exposure key, and starts a one-second timer that rewrites the tag. The timer lives in a field so
 * each layout call can cancel the previous one first. A tick stops the timer once the container
 * has no benefits. On finish, the code clears the container and calls arrange again with the same
 * width and config.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.ui.DrawableUtils

import kotlin.math.roundToInt

class CountdownBenefit(container: BenefitMeasureView) : BenefitNode(container) {
    /**
     * Holds at most one countdown. Every layout call cancels it, and the timer nulls it when it
     * stops.
     */
    private var timer: CountDownTimer2? = null
    override fun layoutBenefit(
        product: ProductInfo,
        leftRemainWidth: Int,
        uiConfig: BenefitUIConfig
    ): Int {
        timer?.cancel()
        timer = null
        val endTime = product.campaignInfo?.secKillCampaignInfo?.endTime ?: return leftRemainWidth
        // endTime is read as epoch seconds. An end time 90 s ahead gives remainTime 90 and a 90000
        // ms countdown.
        val remainTime = endTime - System.currentTimeMillis() / 1000

        if (remainTime <= 0) {
            return leftRemainWidth
        }
        // Clears earlier exposure keys and views; any running timer was cancelled at the top, so a
        // repeated layout never stacks two countdowns.
        product.exposureKeys.clear()
        container.refresh()

        container.addBenefitView(View(container.context).apply {
            // Icon width is 2.3 times the height threshold, truncated. For example, 20 gives 46.
            layoutParams = ViewGroup.LayoutParams((uiConfig.heightThreshold * 2.3).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundResource(uiConfig.secKillIconResId)
        })

        val tagView = TextView(container.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                // The negative margin pulls the tag back over the icon by the tag's horizontal
                // padding.
                leftMargin = -horizontalPadding
            }
            textSize = uiConfig.borderedTextSize.toFloat()
            includeFontPadding = false
            setTextColor(uiConfig.borderedTextColor)
            background = DrawableUtils.makeShapeWithBorder(
                2, 0,
                uiConfig.tagBorderColor,
                CORNER_RADIUS, horizontalPadding
            )
            setPadding(
                verticalPadding, hairlineWidth,
                verticalPadding, 0
            )
            gravity = Gravity.CENTER
            maxLines = 1
            typeface = Typeface.DEFAULT_BOLD
        }
        container.addBenefitView(tagView)
        product.exposureKeys.add("activity")

        timer = object : CountDownTimer2(remainTime * 1000, 1000) {
            override fun onTick(l: Long) {
                if (container.hasBenefits()) {
                    tagView.text = formatTime(l)
                } else {
                    timer?.cancel()
                    timer = null
                }
            }

            override fun onFinish() {
                timer = null
                if (container.hasBenefits()) {
                    product.exposureKeys.clear()
                    container.refresh()
                    arrange(product, leftRemainWidth, uiConfig, true)
                }
            }
        }.also {
            it.start()
        }
        // Returns -1 once views are added. The early exits return leftRemainWidth unchanged.
        return -1
    }

    private fun formatTime(l: Long): String {
        // Milliseconds round to the nearest second, so 1499 gives 1 and 1500 gives 2. For example,
        // 90061000 ms is 90061 s, which is 1 day, 1 h, 1 min and 1 s. That yields "01" plus the
        // day suffix, then "01:01:01".
        val seconds: Int = (l.toDouble() / 1000).roundToInt()
        val days = seconds / (24 * 3600)
        val hours = seconds % (24 * 3600) / 3600
        val minute = seconds % 3600 / 60
        val second = seconds % 60
        val sb = StringBuilder()
        if (days > 0) {
            sb.append("${padTwoDigits(days)}天")
        }
        sb.append("${padTwoDigits(hours)}:")
            .append("${padTwoDigits(minute)}:")
            .append("${padTwoDigits(second)}")
        return sb.toString()
    }

    private fun padTwoDigits(number: Int): String {
        return if (number < 10) {
            "0$number"
        } else {
            number.toString()
        }
    }

}
