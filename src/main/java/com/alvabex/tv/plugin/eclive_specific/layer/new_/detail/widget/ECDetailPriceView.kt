/*
 * Shows a product's price block on a live-room detail page: a price whose symbol, main part and
 * decimal part are sized separately, a suffix line, a struck-through original price, and a
 * campaign logo with a day/hour/minute/second countdown. bind reads ProductInfo and checks seckill
 * and presale end times against the current time in seconds. It then updates the suffix and
 * original price, and finally shows the campaign row and starts the countdown, or hides it and
 * stops it. At most one CountDownTimer2 is kept in countDownTimer, and starting one cancels the
 * previous timer.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.model.PriceInfo
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import kotlin.math.roundToInt

/**
 * EC直播间商品详情页价格组件
 */
class ECDetailPriceView(context: Context, rootView: ViewGroup, private val uiConfig: ECDetailPriceUIConfig) {

    /**
     * Every view is looked up once in rootView at construction, so rootView must contain all of
     * these ids or construction fails when a null reaches a non-null property.
     */
    private val mainPriceView: TextView = rootView.findViewById(R.id.tv_ec_main_price)

    private val priceSuffixView: TextView = rootView.findViewById(R.id.tv_ec_price_suffix)

    private val originPriceView: TextView = rootView.findViewById(R.id.tv_ec_origin_price)

    private val campaignLogoView: ImageView = rootView.findViewById(R.id.v_campaign_logo)

    private val campaignLayout: LinearLayout = rootView.findViewById(R.id.ll_price_campaign)

    private val dayView: TextView = rootView.findViewById(R.id.tv_price_campaign_day)

    private val hourView: TextView = rootView.findViewById(R.id.tv_price_campaign_hour)

    private val minView: TextView = rootView.findViewById(R.id.tv_price_campaign_min)

    private val secView: TextView = rootView.findViewById(R.id.tv_price_campaign_sec)

    /**
     * Placeholder written into all four timer fields once a campaign has ended.
     */
    private val defaultTimerText: String = AbsPluginApplication.getInst().resources.getString(R.string.ec_price_default_timer)

    /**
     * The only running countdown, or null when none runs; startCountDown replaces it, and
     * stopCountDown or onFinish clears it.
     */
    private var countDownTimer: CountDownTimer2? = null

    init {
        mainPriceView.typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
    }

    /**
     * Without priceInfo the whole block is cleared; otherwise the price, suffix, original price
     * and campaign row are rebuilt from this product alone.
     */
    fun bind(productInfo: ProductInfo) {
        productInfo.priceInfo?.let { priceInfo ->
            val curTime = System.currentTimeMillis() / 1000
            val secKillCampaignInfo = productInfo.campaignInfo?.secKillCampaignInfo
            var timeLeft = 0L
            // Example: curTime 1000 and endTime 1300 give timeLeft 300, so isInSeckill is true.
            val isInSeckill = secKillCampaignInfo?.let {
                // When both seckill and presale info are present, a running seckill keeps this
                // value. The presale block below only replaces it when no seckill is running.
                timeLeft = (it.endTime - curTime)
                timeLeft > 0
            } ?: false
            val preSellCampaignInfo = productInfo.campaignInfo?.preSellCampaignInfo
            val isInPresale = preSellCampaignInfo?.let {
                val presaleLeft = (it.endTime - curTime)
                // Example: a seckill that ended 50 seconds ago and a presale with 600 left give
                // timeLeft 600, and bind takes the presale branch.
                if (!isInSeckill) timeLeft = presaleLeft
                presaleLeft > 0
            } ?: false

            // The span indices below assume the price symbol resource is one character long. If
            // formatPrice is "12" and decimalPrice is ".5", the symbol is 0..1, "12" is 1..3 and
            // ".5" is 3..5.
            val formatPrice = CommodityCardConfig.formatPrice(priceInfo.priceValue)
            val decimalPrice = CommodityCardConfig.formatDecimal(priceInfo.priceValue)

            val priceText = AbsPluginApplication.getInst().resources.getString(R.string.ec_price_symbol) + formatPrice + decimalPrice
            val spannable = SpannableStringBuilder(priceText)
            spannable.setSpan(AbsoluteSizeSpan(uiConfig.decimalPriceSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(AbsoluteSizeSpan(uiConfig.mainPriceSize), 1, formatPrice.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // An empty decimal part would make a zero-length SPAN_EXCLUSIVE_EXCLUSIVE span, which
            // SpannableStringBuilder rejects, so that span is skipped.
            if (decimalPrice.isNotEmpty()) {
                spannable.setSpan(AbsoluteSizeSpan(uiConfig.suffixTextSize), formatPrice.length + 1, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            mainPriceView.text = spannable

            // The suffix and original price are updated on every bind, so a campaign hides or
            // sets them instead of keeping the previous product's values.
            updatePriceSuffix(priceInfo, isInSeckill, isInPresale)
            updateOriginPrice(priceInfo, isInSeckill, isInPresale)

            // A running seckill takes precedence over a running presale. When neither runs, the
            // stored timeLeft is ignored and any old timer is stopped.
            when {
                isInSeckill -> {
                    UIUtils.setViewVisibility(campaignLogoView, View.VISIBLE)
                    UIUtils.setViewVisibility(campaignLayout, View.VISIBLE)
                    updateCampaignState(timeLeft, isInSeckill = true, isFinished = false)
                }
                isInPresale -> {
                    UIUtils.setViewVisibility(campaignLogoView, View.VISIBLE)
                    UIUtils.setViewVisibility(campaignLayout, View.VISIBLE)
                    updateCampaignState(timeLeft, isInSeckill = false, isFinished = false)
                }
                else -> {
                    UIUtils.setViewVisibility(campaignLogoView, View.GONE)
                    UIUtils.setViewVisibility(campaignLayout, View.GONE)
                    stopCountDown()
                }
            }
        } ?: run {
            clearPrices()
        }
    }

    /**
     * Clears the texts, hides the campaign row and cancels the timer. The suffix and
     * original-price views keep their visibility and only lose their text.
     */
    fun clearPrices() {
        mainPriceView.text = null
        priceSuffixView.text = null
        originPriceView.text = null
        UIUtils.setViewVisibility(campaignLogoView, View.GONE)
        UIUtils.setViewVisibility(campaignLayout, View.GONE)
        stopCountDown()
    }

    /**
     * A seckill hides the suffix. A presale shows the deposit only when it is above zero.
     * Otherwise the multi-SKU marker and priceText are combined.
     */
    private fun updatePriceSuffix(priceInfo: PriceInfo, isInSeckill: Boolean, isInPresale: Boolean) {
        when {
            isInSeckill -> {
                UIUtils.setViewVisibility(priceSuffixView, View.GONE)
            }

            isInPresale -> {
                if (priceInfo.depositPriceValue > 0) {
                    UIUtils.setViewVisibility(priceSuffixView, View.VISIBLE)
                    val depositPrice = CommodityCardConfig.formatPrice(priceInfo.depositPriceValue) +
                            CommodityCardConfig.formatDecimal(priceInfo.depositPriceValue)
                    priceSuffixView.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_pre_sell_price_suffix) + depositPrice
                } else {
                    UIUtils.setViewVisibility(priceSuffixView, View.GONE)
                }
            }

            else -> {
                // The multi-SKU marker appears only when maxPriceValue is set and differs from
                // priceValue. For example, priceValue 1990 with maxPriceValue 2990 shows it, while
                // 0 or 1990 does not.
                val multiPriceSuffix = if (priceInfo.maxPriceValue == 0L || priceInfo.maxPriceValue == priceInfo.priceValue) {
                    null
                } else {
                    AbsPluginApplication.getInst().resources.getString(R.string.product_multi_sku_suffix)
                }
                if (priceInfo.priceText.isNullOrEmpty()) {
                    if (multiPriceSuffix.isNullOrEmpty()) {
                        UIUtils.setViewVisibility(priceSuffixView, View.GONE)
                    } else {
                        UIUtils.setViewVisibility(priceSuffixView, View.VISIBLE)
                        priceSuffixView.text = multiPriceSuffix
                    }
                } else {
                    // With both present the text becomes "<marker> | <priceText>". With only
                    // priceText it is priceText alone.
                    val suffixPrefix = if (multiPriceSuffix.isNullOrEmpty()) "" else "${multiPriceSuffix} | "
                    val text = "$suffixPrefix${priceInfo.priceText}"
                    UIUtils.setViewVisibility(priceSuffixView, View.VISIBLE)
                    priceSuffixView.text = text
                }
            }
        }
    }

    /**
     * The original price is shown only outside campaigns and only when regularPrice is positive.
     * The strikethrough covers the whole text, symbol included.
     */
    private fun updateOriginPrice(priceInfo: PriceInfo, isInSeckill: Boolean, isInPresale: Boolean) {
        if (isInSeckill || isInPresale) {
            UIUtils.setViewVisibility(originPriceView, View.GONE)
        } else {
            if (priceInfo.regularPrice > 0) {
                UIUtils.setViewVisibility(originPriceView, View.VISIBLE)
                val originalPriceText = AbsPluginApplication.getInst().resources.getString(R.string.ec_price_symbol) +
                        CommodityCardConfig.formatPrice(priceInfo.regularPrice) +
                        (CommodityCardConfig.formatDecimal(priceInfo.regularPrice) ?: "")
                val spannable = SpannableStringBuilder(originalPriceText)
                spannable.setSpan(StrikethroughSpan(), 0, originalPriceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                originPriceView.text = spannable
            } else {
                UIUtils.setViewVisibility(originPriceView, View.GONE)
            }
        }
    }

    /**
     * 倒计时相关方法
     */
    private fun updateCampaignState(timeLeft: Long, isInSeckill: Boolean, isFinished: Boolean) {
        // The first width in campaignLogoWidth is for a running campaign and the second for an
        // ended one. Calls from bind always pass a positive timeLeft, so the ended state is
        // reached through onFinish.
        if (isFinished || timeLeft <= 0) {
            // 活动结束
            if (campaignLogoView.layoutParams.width != uiConfig.campaignLogoWidth.second) {
                // Assigning layoutParams back is what applies the new width. The width check above
                // avoids that extra layout pass when the width is already right.
                campaignLogoView.layoutParams = campaignLogoView.layoutParams.also {
                    it.width = uiConfig.campaignLogoWidth.second
                }
            }
            if (isInSeckill) {
                campaignLogoView.setImageResource(R.drawable.ic_ec_detail_price_seckill_end)
            } else {
                campaignLogoView.setImageResource(R.drawable.ic_ec_detail_price_presell_end)
            }
            dayView.text = defaultTimerText
            hourView.text = defaultTimerText
            minView.text = defaultTimerText
            secView.text = defaultTimerText
        } else {
            if (campaignLogoView.layoutParams.width != uiConfig.campaignLogoWidth.first) {
                campaignLogoView.layoutParams = campaignLogoView.layoutParams.also {
                    it.width = uiConfig.campaignLogoWidth.first
                }
            }
            if (isInSeckill) {
                campaignLogoView.setImageResource(R.drawable.ic_ec_detail_price_seckill)
            } else {
                campaignLogoView.setImageResource(R.drawable.ic_ec_detail_price_presell)
            }
            startCountDown(timeLeft, isInSeckill)
        }
    }

    /**
     * Seconds are turned into milliseconds with one-second ticks. The previous timer is cancelled
     * first so two timers never write to the same views.
     */
    private fun startCountDown(timeLeft: Long, isInSeckill: Boolean) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer2(timeLeft * 1000L, 1000L) {
            override fun onTick(l: Long) {
                // Milliseconds are rounded to the nearest second before splitting. Example:
                // 90061400 ms gives 90061 s, which shows 1 day, 1 hour, 1 minute and 1 second.
                val left = (l / 1000.0).roundToInt()
                dayView.text = formatTime(left / (24 * 3600))
                hourView.text = formatTime(left % (24 * 3600) / 3600)
                minView.text = formatTime(left % 3600 / 60)
                secView.text = formatTime(left % 60)
            }

            override fun onFinish() {
                // Passing isFinished true switches to the ended logo and width and fills in the
                // placeholders.
                updateCampaignState(0, isInSeckill, true)
                countDownTimer = null
            }
        }
        countDownTimer?.start()
    }

    private fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Pads to two digits, so 7 becomes "07" and 12 stays "12". Day counts of 100 or more keep all
     * their digits.
     */
    private fun formatTime(i: Int): String {
        return if (i < 10) {
            "0$i"
        } else {
            i.toString()
        }
    }

    /**
     * The three sizes go to AbsoluteSizeSpan(int), so they are in pixels. campaignLogoWidth holds
     * the running width first and the ended width second.
     */
    data class ECDetailPriceUIConfig(val mainPriceSize: Int, val decimalPriceSize: Int, val suffixTextSize: Int, val campaignLogoWidth: Pair<Int, Int>)
}
