/*
 * Renders a commodity card's price line as one styled text: an optional label, a currency symbol,
 * the price with the formatPrice part in its own text size, an optional range suffix, and a
 * trailing market or deposit price. setPriceText chooses between a lottery message, hiding the
 * view, or the built price. buildPriceText appends to a plain StringBuilder, records character
 * offsets as it goes, and then wraps the result in a SpannableStringBuilder so spans can be
 * applied over those offsets. getPriceValue and buildMarketPriceText supply the numbers.
 * buildMarketPriceText also sets preSaleMode, which buildPriceText reads afterwards to decide
 * whether the trailing price is struck through.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.ui.text.SimpleTextView
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.ui.VUIUtils

class PriceTextView2(context: Context, attrs: AttributeSet?) : SimpleTextView(context, attrs) {
    /**
     * For entities with lottery info, true shows the unsupported-lottery message and false hides
     * the view; only the five-argument constructor sets it.
     */
    private var lotteryMode = false
    /**
     * Both sizes are pixel values converted from dp by the five-argument constructor; with the
     * two-argument constructor they stay 0.
     */
    private var mainTextSize: Float = 0f
    /**
     * Applied only to the span between the end of the currency symbol and the end of the
     * formatPrice text.
     */
    private var integerTextSize: Float = 0f
    /**
     * Written by buildMarketPriceText whenever it returns text: true for a deposit price, false
     * for a market price; it keeps its old value when that method returns null.
     */
    private var preSaleMode = false
    /**
     * Resolved once at construction from the application instance rather than from the view's own
     * context.
     */
    private val strikethroughColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30)

    init {
        typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
        maxLines = 1
        gravity = Gravity.BOTTOM

        ellipsize = null
        setForceBoring(false)
        setIsIncludeFontPadding(false)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        lotteryMode: Boolean,
        mainSize: Float,
        integerSize: Float,
    ) : this(context, attrs) {
        this.lotteryMode = lotteryMode
        // mainTextSize becomes the size of the whole text now, while integerTextSize is only kept
        // for the span built later in buildPriceText.
        mainTextSize = VUIUtils.dp2px(mainSize).toFloat()
        setTextSizeWithUnit(mainTextSize, 0)

        integerTextSize = VUIUtils.dp2px(integerSize).toFloat()
    }

    fun setPriceText(ecEntity: CommodityCardEntity) {
        // Entities with lottery info never get a price: they show the fixed message in lotteryMode
        // or are hidden, so buildPriceText only runs without lottery info.
        if (ecEntity.hasLotteryInfo()) {
            if (lotteryMode) {
                setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_50
                    )
                )
                text = AbsPluginApplication.getInst().resources.getString(R.string.ec_lottery_not_support)
                setVisible(this, true)
            } else {
                setVisible(this, false)
            }
        } else {
            setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.color_present_price_new
                )
            )
            setVisible(this, true)
            text = buildPriceText(ecEntity)
        }
    }

    private fun buildPriceText(entity: CommodityCardEntity): CharSequence {
        val builder = StringBuilder()

        // Auction items take their label from the auction info, which is null if the campaign or
        // auctionInfo is missing; other items use the shared header formatter. A nonempty label is
        // followed by one space.
        val priceLabel = if (entity.isAuction) {
            entity.campaign?.auctionInfo?.priceLabel
        } else {
            CommodityCardEntity.formatPriceHeader(entity)
        }
        if (!priceLabel.isNullOrEmpty()) {
            builder.append("$priceLabel ")
        }

        val price = getPriceValue(entity)
        // A negative value, from an auction in status 3 or 4, stops here, so the text is just the
        // label (or empty) with no spans; a price of 0 is not negative and is still shown.
        if (price < 0) {
            return builder
        }

        val priceSymbol =
            AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)
        builder.append(priceSymbol)
        // Offsets are taken right after each append so the spans line up; for example, with no
        // label and a one-character symbol this is 1, and if formatPrice returns "12"
        // integerEndIndex becomes 3, so characters 1 to 2 get integerTextSize.
        val priceSymbolEndIndex = builder.length
        val formatPrice = CommodityCardConfig.formatPrice(price)
        builder.append(formatPrice)
        val decimalPrice = CommodityCardConfig.formatDecimal(price)
        // Taken before the decimal part is appended, so the decimal digits keep the base text
        // size.
        val integerEndIndex = builder.length
        if (!decimalPrice.isNullOrEmpty()) {
            builder.append(decimalPrice)
        }

        // The range suffix, after a space, is added only for non-auction items whose maxPrice
        // exceeds minPrice.
        if (!entity.isAuction &&
            entity.maxPrice > entity.minPrice
        ) {
            val suffixStr = AbsPluginApplication.getInst().resources
                .getString(R.string.ec_price_decimal_suffix)

            builder.append(" $suffixStr")
        }

        // Stays -1 when there is no market text, which skips the styling below.
        var imageIndex = -1
        val marketPrice = buildMarketPriceText(entity)
        if (!marketPrice.isNullOrEmpty()) {
            imageIndex = builder.length
            builder.append(marketPrice)
        }

        val spannableBuilder = SpannableStringBuilder(builder)

        // The integer part of the price gets its own text size
        if (integerEndIndex > priceSymbolEndIndex) {
            spannableBuilder.setSpan(
                AbsoluteSizeSpan(integerTextSize.toInt()),
                priceSymbolEndIndex,
                integerEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // buildMarketPriceText has already run by now, so preSaleMode matches the text just
        // appended: a deposit price stays unstyled, while a market price gets normal style,
        // strikethrough and the dim color.
        if (imageIndex > 0 && !preSaleMode) {
            // Skips the leading space of the market text, so the strikethrough covers only the
            // symbol and digits.
            val paintIndex = imageIndex + 1
            spannableBuilder.setSpan(
                StyleSpan(Typeface.NORMAL),
                paintIndex,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableBuilder.setSpan(
                StrikethroughSpan(),
                paintIndex,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableBuilder.setSpan(
                ForegroundColorSpan(strikethroughColor),
                paintIndex,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableBuilder
    }

    private fun buildMarketPriceText(entity: CommodityCardEntity): CharSequence? {
        // Auction and lottery items never get a second price.
        if (entity.isAuction || entity.hasLotteryInfo()) {
            return null
        }

        if (entity.isPreSale) {
            // A deposit price counts only when present and positive; otherwise the method falls
            // through to null and preSaleMode is left unchanged.
            val depositPrice = entity.campaign?.preSaleData?.depositPrice
            if (depositPrice != null && depositPrice > 0) {
                val priceStr = CommodityCardConfig.formatPrice(depositPrice)
                val decimalPriceStr = CommodityCardConfig.formatDecimal(depositPrice)
                val preSaleSuffix =
                    AbsPluginApplication.getInst().resources
                        .getString(R.string.ec_price_pre_sale_suffix)

                preSaleMode = true
                return " $preSaleSuffix$priceStr${decimalPriceStr ?: ""}"
            }
        } else {
            // A nonempty campaign market price string wins; otherwise regularPrice is used only if
            // positive. The string must then parse as a Long, so "1999" passes, while text with a
            // decimal point gives null and no market price.
            val entityMarketPrice = entity.campaign?.marketPrice.let {
                if (it.isNullOrEmpty()) {
                    if (entity.regularPrice > 0) entity.regularPrice.toString() else null
                } else {
                    it
                }
            }
            val price = entityMarketPrice?.toLongOrNull()
            if (price != null && price > 0) {
                val priceStr = CommodityCardConfig.formatPrice(price)
                val decimalPriceStr = CommodityCardConfig.formatDecimal(price)

                val priceSymbol = AbsPluginApplication
                    .getInst()
                    .resources
                    .getString(R.string.price_symbol)
                preSaleMode = false
                return " $priceSymbol$priceStr${decimalPriceStr ?: ""}"
            }
        }

        return null
    }

    private fun getPriceValue(entity: CommodityCardEntity): Long {
        return if (entity.isAuction) {
            // Auction status 3 or 4 yields -1, which makes buildPriceText show no price; a missing
            // campaign, auctionInfo or price yields 0.
            entity.campaign?.auctionInfo?.let { auctionInfo ->
                val price: Long? = if (
                    auctionInfo.status == 3 ||
                    auctionInfo.status == 4
                ) {
                    -1L
                } else {
                    auctionInfo.price
                }

                price
            } ?: 0L
        } else {
            // The non-auction price arrives from the shared formatter as a string; anything that
            // does not parse as a Long becomes 0.
            CommodityCardEntity.formatPrice(entity).toLongOrNull() ?: 0L
        }
    }
}
