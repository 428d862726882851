/*
 * Renders a product's price area on the detail screen: a sized price string, a suffix line, a
 * struck-through regular price, a sales count, and for an active seckill or presell campaign a
 * live countdown. bindProduct decides the mode from campaign end times (seckill beats presell),
 * then hands the price parts to bindPriceSuffix and bindOriginPrice before styling the container
 * for the chosen mode. The countdown view and the campaign sales-count pill are built lazily on
 * first use, added to this layout, and kept for later binds. The owner should call stopTimer when
 * the countdown is no longer needed, since only a plain bind stops it otherwise.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.detail

import android.content.Context
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.library.common.model.PriceInfo
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.roundToInt

/**
 * Can be bound repeatedly; each bindProduct call resets padding, background, colours and
 * visibilities for the new mode, so no state from an earlier product leaks into the next.
 */
class ProductDetailPriceContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val rootView: View
    private val mainPriceView: TextView
    private val priceSuffixView: TextView
    private val originPriceView: TextView
    private val sellingCountTextView: TextView
    private val dyLogoView: ImageView

    /**
     * Both colours are read once from the application context at construction.
     */
    private val presentPriceColor: Int
    private val presellTextColor: Int
    /**
     * Read once, so a later change to the app setting does not affect an existing container.
     */
    private val showSellingCount: Boolean
    /**
     * Created on the first campaign bind and then reused; null until then.
     */
    private var campaignTimer: CampaignTimer? = null
    /**
     * Sales-count pill used only in campaign modes; null until showSellingCount first runs.
     */
    private var sellingCountView: TextView? = null

    init {
        rootView = LayoutInflater.from(context).inflate(
            R.layout.layout_detail_price_container,
            this,
            true,
        )
        mainPriceView = rootView.findViewById(R.id.tv_main_price)
        priceSuffixView = rootView.findViewById(R.id.tv_price_suffix)
        originPriceView = rootView.findViewById(R.id.tv_origin_price)
        sellingCountTextView = rootView.findViewById(R.id.tv_selling_count)
        dyLogoView = rootView.findViewById(R.id.iv_campaign_dy_logo)

        presentPriceColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.color_present_price,
        )
        presellTextColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.shelf_product_presell_text_color,
        )
        showSellingCount = AppStateUtils.isSellingCountEnabled()

        // Lets children draw into the padding that campaign modes add at the bottom.
        clipToPadding = false
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        mainPriceView.typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
    }

    /**
     * Returns early without touching any view when the product has no price info, so the previous
     * product's display stays.
     */
    fun bindProduct(product: ProductInfo) {
        val priceInfo = product.priceInfo ?: return
        // Epoch seconds, matching the campaign endTime values it is subtracted from.
        val now = System.currentTimeMillis() / 1000
        // Shared by both campaigns; a presell campaign replaces it only when no seckill is running.
        var remainSeconds = 0L
        // A seckill counts as running only while its end time is still ahead; an expired seckill
        // yields false but leaves its negative remainder for the presell block to overwrite.
        val isSecKill = product.campaignInfo?.secKillCampaignInfo?.let {
            remainSeconds = it.endTime - now
            remainSeconds > 0
        } ?: false

        // A running seckill keeps its remainder, so the seckill branch below times the seckill.
        val isPreSell = product.campaignInfo?.preSellCampaignInfo?.let {
            val preSellSeconds = it.endTime - now
            if (!isSecKill) remainSeconds = preSellSeconds
            preSellSeconds > 0
        } ?: false

        // The integer part and the optional fractional suffix are formatted separately so the
        // integer part alone can be enlarged.
        val priceIntText = CommodityCardConfig.formatPrice(priceInfo.priceValue)
        val priceSuffix = CommodityCardConfig.formatPriceSuffix(priceInfo.priceValue) ?: ""
        val resources = AbsPluginApplication.getInst().resources
        val priceText = resources.getString(R.string.price_symbol) + priceIntText + priceSuffix
        // The span starts at index 1, after the price symbol, so it assumes the symbol string is
        // one character; e.g. symbol + "129" + ".90" enlarges indices 1..3 ("129") to 36dp.
        val spanned = SpannableStringBuilder(priceText).apply {
            setSpan(
                AbsoluteSizeSpan(36, true),
                1,
                priceIntText.length + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        mainPriceView.text = spanned

        // Both helpers need the campaign flags because campaigns hide or replace parts of the
        // normal price line.
        bindPriceSuffix(priceInfo, isSecKill, isPreSell)
        bindOriginPrice(priceInfo, isSecKill, isPreSell)

        // Hiding only applies when the setting is on and the count is at most 100.
        val hideSalesCount = showSellingCount && product.sellingCount <= 100
        // Example with the setting on: 2345 gives 2345 / 100 = 23, shown as "2300+"; 10000 and
        // above, or any count with the setting off, go through formatCountChinese.
        val sellingCount = if (!showSellingCount || product.sellingCount >= 10000) {
            resources.getString(R.string.shelf_product_selling_count) +
                    NumberFormatUtils.formatCountChinese(product.sellingCount)
        } else {
            resources.getString(R.string.shelf_product_selling_count) +
                    product.sellingCount / 100 + "00+"
        }
        // On the first bind the pill is still null, so this only affects a pill created by an
        // earlier campaign bind.
        UIUtils.setViewVisibility(sellingCountView, VISIBLE)
        // Only one mode is styled; seckill takes priority because isSecKill is tested first.
        when {
            isSecKill -> {
                setPadding(
                    horizontalPadding,
                    0,
                    horizontalPadding,
                    campaignBottomPadding,
                )
                setBackgroundResource(R.drawable.bg_product_seckill_price_area)
                UIUtils.setViewVisibility(dyLogoView, VISIBLE)

                dyLogoView.setImageResource(R.drawable.ic_product_seckill_dy_logo)
                mainPriceView.setTextColor(presentPriceColor)
                priceSuffixView.setTextColor(presentPriceColor)
                // remainSeconds is the seckill's own remainder here, and is positive because
                // isSecKill required it.
                showCampaignTimer(remainSeconds, true)
                // Creates or reveals the pill first, so the hide below can still apply when the
                // count is too small.
                showSellingCount()
                UIUtils.setViewVisibility(sellingCountTextView, GONE)
                if (!hideSalesCount) {
                    sellingCountView?.setBackgroundResource(R.drawable.bg_product_seckill_timer)
                    sellingCountView?.setTextColor(presentPriceColor)
                    sellingCountView?.text = sellingCount
                } else {
                    UIUtils.setViewVisibility(sellingCountView, GONE)
                }
            }

            isPreSell -> {
                setPadding(
                    horizontalPadding,
                    0,
                    horizontalPadding,
                    campaignBottomPadding,
                )
                setBackgroundResource(R.drawable.bg_product_presell_price_area)
                UIUtils.setViewVisibility(dyLogoView, VISIBLE)
                dyLogoView.setImageResource(R.drawable.ic_product_presell_dy_logo)
                mainPriceView.setTextColor(presellTextColor)
                priceSuffixView.setTextColor(presellTextColor)
                // remainSeconds holds the presell remainder because no seckill is running in this
                // branch.
                showCampaignTimer(remainSeconds, false)
                showSellingCount()
                UIUtils.setViewVisibility(sellingCountTextView, GONE)
                if (!hideSalesCount) {
                    sellingCountView?.setBackgroundResource(R.drawable.bg_product_presell_timer)
                    sellingCountView?.setTextColor(presellTextColor)
                    sellingCountView?.text = sellingCount
                } else {
                    UIUtils.setViewVisibility(sellingCountView, GONE)
                }
                UIUtils.setViewVisibility(sellingCountTextView, GONE)
            }

            else -> {
                // The plain mode stops the countdown rather than just hiding it, so no ticks keep
                // updating a hidden view.
                setPadding(
                    horizontalPadding,
                    0,
                    horizontalPadding,
                    defaultBottomPadding,
                )
                background = null
                UIUtils.setViewVisibility(dyLogoView, GONE)
                campaignTimer?.stopCountDown()
                UIUtils.setViewVisibility(campaignTimer, GONE)
                mainPriceView.setTextColor(presentPriceColor)
                priceSuffixView.setTextColor(presentPriceColor)
                UIUtils.setViewVisibility(sellingCountView, GONE)
                if (!hideSalesCount) {
                    UIUtils.setViewVisibility(sellingCountTextView, VISIBLE)
                    sellingCountTextView.text = sellingCount
                } else {
                    UIUtils.setViewVisibility(sellingCountTextView, GONE)
                }
            }
        }
    }

    /**
     * No-op for a non-positive remainder, leaving the timer in whatever state it already had.
     */
    private fun showCampaignTimer(remainingSeconds: Long, isSeckill: Boolean) {
        if (remainingSeconds <= 0) return
        val timer = campaignTimer
        // Reuse path: updateState restarts the countdown with the new remainder and mode.
        if (timer != null) {
            timer.updateState(remainingSeconds, isSeckill)
            UIUtils.setViewVisibility(timer, VISIBLE)
            return
        }

        // The timer fills the whole container; its content is right-aligned internally so it sits
        // beside the price texts.
        campaignTimer = CampaignTimer(context).apply {
            id = R.id.cw_product_campaign
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
            )
        }.also {
            addView(it)
            it.updateState(remainingSeconds, isSeckill)
        }
    }

    /**
     * Builds the campaign sales-count pill once, then later calls only make it visible again.
     */
    private fun showSellingCount() {
        val view = sellingCountView
        if (view != null) {
            UIUtils.setViewVisibility(view, VISIBLE)
            return
        }

        sellingCountView = TextView(context).apply {
            id = R.id.tv_campaign_selling_count
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                VUIUtils.dp2px(17.5F),
            ).apply {
                leftMargin = VUIUtils.dp2px(4F)
                topMargin = VUIUtils.dp2px(29F)
                // Anchored to the right of the regular-price view, so the pill follows that view's
                // width.
                leftToRight = R.id.tv_origin_price
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            maxLines = 1
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
            val horizontalRadius = VUIUtils.dp2px(3F)
            setPadding(horizontalRadius, 0, horizontalRadius, 0)
        }.also {
            addView(it)
        }
    }

    /**
     * Sets the text and visibility of the line after the main price; seckill hides it entirely.
     */
    private fun bindPriceSuffix(
        priceInfo: PriceInfo,
        isSecKill: Boolean,
        isPreSell: Boolean,
    ) {
        if (isSecKill) {
            UIUtils.setViewVisibility(priceSuffixView, GONE)
            return
        }

        // The presell branch returns from the whole function, so only the normal branch reaches
        // the shared visibility step below.
        val suffix =
            if (isPreSell) {
                val value = priceInfo.depositPriceValue
                // The deposit text is shown only for a positive deposit value; otherwise the
                // suffix line is hidden.
                if (value > 0) {
                    UIUtils.setViewVisibility(priceSuffixView, VISIBLE)
                    priceSuffixView.text = AbsPluginApplication.getInst().resources.getString(R.string.product_pre_sell_price_suffix) +
                            CommodityCardConfig.formatPrice(value) +
                            (CommodityCardConfig.formatPriceSuffix(value) ?: "")
                } else {
                    UIUtils.setViewVisibility(priceSuffixView, GONE)
                }
                return
            } else {
                // A multi-SKU label appears only when a maximum price exists and differs from the
                // shown price.
                val multiSkuSuffix =
                    if (priceInfo.maxPriceValue != 0L && priceInfo.maxPriceValue != priceInfo.priceValue) {
                        AbsPluginApplication.getInst().resources.getString(R.string.product_multi_sku_suffix)
                    } else {
                        null
                    }
                val defaultSuffix = priceInfo.priceText
                // Combines as "<multi-SKU label> | <price text>"; with no price text the label
                // stands alone, and with neither the result is null and the line hides.
                if (defaultSuffix.isNullOrEmpty()) {
                    multiSkuSuffix
                } else {
                    (if (multiSkuSuffix.isNullOrEmpty()) {
                        ""
                    } else {
                        "$multiSkuSuffix | "
                    }) + defaultSuffix
                }
            }

        if (suffix.isNullOrEmpty()) {
            UIUtils.setViewVisibility(priceSuffixView, GONE)
        } else {
            UIUtils.setViewVisibility(priceSuffixView, VISIBLE)
            priceSuffixView.text = suffix
        }
    }

    /**
     * Shows the regular price with a strikethrough across the whole string, symbol included.
     */
    private fun bindOriginPrice(
        priceInfo: PriceInfo,
        isSecKill: Boolean,
        isPreSell: Boolean,
    ) {
        // Presell or a non-positive regular price hides it; seckill still shows it.
        if (isPreSell || priceInfo.regularPrice <= 0) {
            UIUtils.setViewVisibility(originPriceView, GONE)
            return
        }

        UIUtils.setViewVisibility(originPriceView, VISIBLE)
        val originPriceText =
            AbsPluginApplication.getInst().resources.getString(R.string.price_symbol) +
                    CommodityCardConfig.formatPrice(priceInfo.regularPrice) +
                    (CommodityCardConfig.formatPriceSuffix(priceInfo.regularPrice) ?: "")
        originPriceView.text = SpannableStringBuilder(originPriceText).apply {
            setSpan(StrikethroughSpan(), 0, originPriceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Cancels any running countdown without changing what the timer view currently displays.
     */
    fun stopTimer() {
        campaignTimer?.stopCountDown()
    }

    /**
     * Vertical stack: a status icon on top, then a right-aligned row of day, divider, hour, colon,
     * minute, colon, second texts. updateState chooses colours and icon for the mode and either
     * starts ticking or shows the ended state.
     */
    private class CampaignTimer(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : LinearLayout(context, attrs, defStyleAttr) {

        /**
         * Shown in every number slot until the first tick and again after the countdown ends.
         */
        private val placeholderText = AbsPluginApplication.getInst().resources.getString(R.string.shelf_product_detail_price_timer)

        private val iconView: ImageView
        private val dayText: TextView
        private val dividerText: TextView
        private val hourText: TextView
        private val minuteText: TextView
        private val secondText: TextView
        private val firstColonText: TextView
        private val secondColonText: TextView

        /**
         * At most one countdown runs per timer view; startCountDown cancels any previous one.
         */
        private var countDownTimer: CountDownTimer2? = null
        /**
         * The two flags record which colour scheme was last applied; both start false, so the
         * first updateState always applies colours.
         */
        private var isSeckill: Boolean = false
        private var isPresell: Boolean = false

        init {
            orientation = VERTICAL

            val horizontalPadding = VUIUtils.dp2px(2F)
            val colonPaddingPx = VUIUtils.dp2px(3F)

            // Width starts at 0, so the icon stays invisible until updateState sets the active or
            // ended width.
            iconView = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    VUIUtils.dp2px(14F),
                ).apply {
                    topMargin = VUIUtils.dp2px(10F)
                    bottomMargin = VUIUtils.dp2px(6F)
                    gravity = Gravity.RIGHT
                }
            }
            addView(iconView)

            val timeRow = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.RIGHT
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    VUIUtils.dp2px(17F),
                )
            }

            dayText = createTextView(horizontalPadding, placeholderText)
            timeRow.addView(dayText)

            dividerText = createTextView(colonPaddingPx, AbsPluginApplication.getInst().resources.getString(R.string.shelf_product_detail_price_divider))
            timeRow.addView(dividerText)

            hourText = createTextView(horizontalPadding, placeholderText)
            timeRow.addView(hourText)

            firstColonText = createTextView(colonPaddingPx, ":")
            timeRow.addView(firstColonText)

            minuteText = createTextView(horizontalPadding, placeholderText)
            timeRow.addView(minuteText)

            secondColonText = createTextView(colonPaddingPx, ":")
            timeRow.addView(secondColonText)

            secondText = createTextView(horizontalPadding, placeholderText)
            timeRow.addView(secondText)

            addView(timeRow)
        }

        /**
         * isEnd is passed as true only by the countdown's onFinish; callers pass a remainder and
         * the mode.
         */
        fun updateState(
            remainingSeconds: Long,
            isSeckill: Boolean,
            isEnd: Boolean = false,
        ) {
            // Colours are reapplied only when the mode changes, avoiding repeated background and
            // colour work on repeated binds.
            if (isSeckill) {
                if (!this.isSeckill) {
                    applyColors(R.drawable.bg_product_seckill_timer,
                        ContextCompat.getColor(AbsPluginApplication.getInst(),
                            R.color.color_present_price))
                }
                this.isSeckill = true
                isPresell = false
            } else {
                if (!isPresell) {
                    applyColors(
                        R.drawable.bg_product_presell_timer,
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.shelf_product_presell_text_color,
                        ),
                    )
                }
                isPresell = true
                this.isSeckill = false
            }

            // A non-positive remainder is treated like a finished countdown: ended icon and
            // placeholder texts, with no timer started.
            if (isEnd || remainingSeconds <= 0) {
                // Layout params are replaced only when the width actually changes, avoiding a
                // relayout on every call.
                if (iconView.layoutParams.width != endIconWidth) {
                    iconView.layoutParams = (iconView.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        width = endIconWidth
                    }
                }
                if (isSeckill) {
                    iconView.setImageResource(R.drawable.ic_detail_price_seckill_end)
                } else {
                    iconView.setImageResource(R.drawable.ic_detail_price_presell_end)
                }
                dayText.text = placeholderText
                hourText.text = placeholderText
                minuteText.text = placeholderText
                secondText.text = placeholderText
            } else {
                if (iconView.layoutParams.width != activeIconWidth) {
                    iconView.layoutParams = (iconView.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        width = activeIconWidth
                    }
                }
                if (isSeckill) {
                    iconView.setImageResource(R.drawable.ic_detail_price_seckill)
                } else {
                    iconView.setImageResource(R.drawable.ic_detail_price_presell)
                }
                // Starting a new countdown cancels the old one, so rebinding with a new remainder
                // restarts from that value.
                startCountDown(remainingSeconds, isSeckill)
            }
        }

        /**
         * The number slots get the background pill; the divider and colons only take the text
         * colour.
         */
        private fun applyColors(backgroundRes: Int, textColor: Int) {
            dayText.setBackgroundResource(backgroundRes)
            hourText.setBackgroundResource(backgroundRes)
            minuteText.setBackgroundResource(backgroundRes)
            secondText.setBackgroundResource(backgroundRes)
            dayText.setTextColor(textColor)
            hourText.setTextColor(textColor)
            minuteText.setTextColor(textColor)
            secondText.setTextColor(textColor)
            dividerText.setTextColor(textColor)
            firstColonText.setTextColor(textColor)
            secondColonText.setTextColor(textColor)
        }

        private fun createTextView(paddingHorizontal: Int, text: String): TextView {
            return TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                )
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER_VERTICAL
                // Removes font padding so the bold digits centre vertically inside the fixed 17dp
                // row.
                includeFontPadding = false
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
                setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
                this.text = text
            }
        }

        /**
         * Counts down in one-second steps from remainingSeconds, writing days, hours, minutes and
         * seconds on each tick.
         */
        private fun startCountDown(remainingSeconds: Long, isSeckill: Boolean) {
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer2(remainingSeconds * 1000, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Rounds instead of truncating so a tick arriving slightly before a full
                    // second shows that second.
                    val sec = (millisUntilFinished / 1000.0).roundToInt()
                    // Example: 93784 s gives days 93784 / 86400 = 1, hours 7384 / 3600 = 2,
                    // minutes 184 / 60 = 3, seconds 4, shown as 01 02 03 04.
                    dayText.text = padTwoDigits(sec / 86400)
                    hourText.text = padTwoDigits((sec % 86400) / 3600)
                    minuteText.text = padTwoDigits((sec % 3600) / 60)
                    secondText.text = padTwoDigits(sec % 60)
                }

                // Switches to the ended icon and placeholders for the same mode, then drops the
                // finished timer.
                override fun onFinish() {
                    updateState(0, isSeckill, true)
                    countDownTimer = null
                }
            }
            countDownTimer?.start()
        }

        /**
         * Pads only single digits; a day count of 100 or more prints all its digits.
         */
        private fun padTwoDigits(value: Int): String {
            return if (value < 10) "0$value" else value.toString()
        }

        /**
         * Clearing the reference after cancelling lets the next startCountDown begin without a
         * stale timer.
         */
        fun stopCountDown() {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        /**
         * Icon widths for the running and ended states, converted from dp once.
         */
        companion object {
            private val activeIconWidth = VUIUtils.dp2px(54.5F)
            private val endIconWidth = VUIUtils.dp2px(68F)
        }
    }

    /**
     * Shared padding values converted from dp once; each bindProduct reapplies the horizontal
     * padding with a mode-specific bottom padding.
     */
    companion object {
        private val horizontalPadding = VUIUtils.dp2px(24F)
        private val defaultBottomPadding = VUIUtils.dp2px(1.5F)
        private val campaignBottomPadding = VUIUtils.dp2px(9F)
    }
}
