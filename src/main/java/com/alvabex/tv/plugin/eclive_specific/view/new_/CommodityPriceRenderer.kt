/*
 * Renders a commodity card's price line into a CommodityPriceTextView. It picks one layout from
 * the entity's flags, builds a CommodityCardConfig for that layout and hands it to setPriceText.
 * renderCardPrice is the only entry point: it checks presale first, then auction, lottery,
 * find-goods and discount for items that are neither group nor seckill, and sends group and
 * seckill items to a promotion layout. Plain items end in setBasePrice. Every path formats the
 * price with CommodityCardEntity helpers and splits it with PriceFormatter into integer and
 * decimal parts, and the method then sets the view's visibility.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.support.v4.content.ContextCompat
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * Holds the target view and the style choices, which are fixed at construction, so renderCardPrice
 * can be called again for each new entity on the same view. Nullable colors fall back to resource
 * colors wherever they are used, and zeroPriceColor treats 0 as unset.
 */
class CommodityPriceRenderer(
    private val priceTextView: CommodityPriceTextView,
    private val textStyle: Int,
    private val textSize: List<Pair<Int, Int>>,
    private val styleSpans: List<Int>?,
    private val priceColor: Int? = null,
    private val originalPriceColor: Int? = null,
    private val showOriginalPrice: Boolean = true,
    private val zeroPriceColor: Int = 0,
    private val boldEnabled: Boolean = true,
    private val strikeThrough: Boolean = false
) {
    /**
     * Always true, so boldEnabled alone decides whether showBadge is called, and when it is called
     * it always receives true.
     */
    private val boldFlag = true

    /**
     * Writes the price for one entity, then sets visibility. showFreeShipping only has an effect
     * in the lottery case, where it hides the view.
     */
    fun renderCardPrice(
        commodityCardEntity: CommodityCardEntity,
        showFreeShipping: Boolean = false
    ) {
        // Stays true on every path except lottery with showFreeShipping set, and it drives the
        // final VISIBLE or INVISIBLE choice.
        var hasContent = true
        // Shared builder for the presale, auction and lottery branches. The discount,
        // group/seckill and base paths each build their own with the same sizes and padding.
        // textSize goes to sizes, styleSpans to gaps and textStyle to spacing.
        val config = CommodityCardConfig.Builder()
            .sizes(textSize)
            .gaps(styleSpans)
            .spacing(textStyle)
            .paddingStart(VUIUtils.dp2px(4f))
            .paddingEnd(VUIUtils.dp2px(4f))
            .showIcon(false)
            .paddingTop(VUIUtils.dp2px(6f))
            .showTag(true)
            .gaps(styleSpans)
            .showPrice(false)
            .apply {
                if (boldEnabled) {
                    showBadge(boldFlag)
                }
            }

        when {
            // Tested before the group and seckill flags, so an item that is presale and also group
            // or seckill takes this layout.
            commodityCardEntity.isPreSale -> {
                val price = CommodityCardEntity.formatPrice(commodityCardEntity)
                // A price string that does not parse as a Long gives null, and that null is passed
                // to the formatter as it is.
                val priceInt = price.toLongOrNull()
                val color = priceColor
                    ?: ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.color_present_price_new
                    )
                // The header from formatPriceHeader goes in front. The integer part of the price
                // goes to price and the decimal part to originPrice, in the caller's price color
                // or the resource fallback.
                config.priceText(CommodityCardEntity.formatPriceHeader(commodityCardEntity))
                    .price(CommodityCardConfig.PriceFormatter.formatInteger(priceInt))
                    .originPrice(CommodityCardConfig.PriceFormatter.formatDecimal(priceInt))
                    .showIcon(false)
                    .priceColor(color)
                    .priceScale(31)
                    .showPrice(false)
                    .apply {
                        if (boldEnabled) {
                            showBadge(boldFlag)
                        }
                    }
                // Given to iconSize on each of the three sub text choices below.
                val subColor = originalPriceColor
                    ?: ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.color_present_price_new
                    )
                // With showOriginalPrice off, the sub text is just the presale label and no
                // deposit is shown.
                if (showOriginalPrice) {
                    val presell = CommodityCardEntity.formatDepositPrice(commodityCardEntity)
                    val presellInt = presell.toLongOrNull()
                    // The deposit is shown unless it parses to exactly zero. A deposit of "0"
                    // gives the bare label, while an unparsable deposit (null) still takes this
                    // detailed branch.
                    if (presellInt == null || presellInt != 0L) {
                        val symbol = AbsPluginApplication.getInst().resources
                            .getString(R.string.price_symbol)
                        // Joins the fixed label, the currency symbol from resources and the
                        // integer part. The decimal part is appended only when formatDecimal
                        // returns non-empty text.
                        var subPrice = "预售价 | 定金$symbol" +
                            CommodityCardConfig.PriceFormatter.formatInteger(presellInt)
                        val decimalPart = CommodityCardConfig.PriceFormatter.formatDecimal(presellInt)
                        if (decimalPart.isNotEmpty()) {
                            subPrice = concatNullable(
                                subPrice,
                                CommodityCardConfig.PriceFormatter.formatDecimal(presellInt)
                            )
                        }
                        config.subText(subPrice).iconSize(subColor)
                    } else {
                        config.subText("预售价").iconSize(subColor)
                    }
                } else {
                    config.subText("预售价").iconSize(subColor)
                }
                priceTextView.setPriceText(config.build())
            }
            // Only items with neither the group flag nor the seckill flag reach these cases. An
            // item with either flag falls through to the final else.
            !commodityCardEntity.isGroup && !commodityCardEntity.isSecKill -> {
                when {
                    // Auction is tested before lottery, find-goods and discount. With no
                    // auctionInfo nothing is written here, and the view still ends up visible.
                    commodityCardEntity.isAuction -> {
                        val auctionInfo = commodityCardEntity.campaign?.auctionInfo
                        if (auctionInfo != null) {
                            val subColor = originalPriceColor
                                ?: ContextCompat.getColor(
                                    AbsPluginApplication.getInst(),
                                    R.color.color_present_price_new
                                )
                            // Any other auction status leaves the price text unchanged
                            when (auctionInfo.status) {
                                // Statuses 1 and 2 differ only in the sub text ("起拍价" versus
                                // "当前最高价"). A null auction price is shown as 0.
                                1 -> {
                                    val priceRaw = auctionInfo.price ?: 0L
                                    config.priceText(auctionInfo.priceLabel)
                                        .price(CommodityCardConfig.PriceFormatter.formatInteger(priceRaw))
                                        .originPrice(CommodityCardConfig.PriceFormatter.formatDecimal(priceRaw))
                                        .iconSize(subColor)
                                        .priceScale(31)
                                        .subText("起拍价")
                                    priceTextView.setPriceText(config.build())
                                }
                                // Same layout as status 1, using the current-highest-price label.
                                2 -> {
                                    val priceRaw = auctionInfo.price ?: 0L
                                    config.priceText(auctionInfo.priceLabel)
                                        .price(CommodityCardConfig.PriceFormatter.formatInteger(priceRaw))
                                        .originPrice(CommodityCardConfig.PriceFormatter.formatDecimal(priceRaw))
                                        .iconSize(subColor)
                                        .priceScale(31)
                                        .subText("当前最高价")
                                    priceTextView.setPriceText(config.build())
                                }
                                // Status 5 shows only priceLabel in black_50, with no price digits
                                // and no sub text.
                                5 -> {
                                    config.priceText(auctionInfo.priceLabel)
                                        .priceColor(
                                            ContextCompat.getColor(
                                                AbsPluginApplication.getInst(),
                                                R.color.black_50
                                            )
                                        )
                                    priceTextView.setPriceText(config.build())
                                }
                                // Status 4 shows the price and the "落锤价" sub text, both in
                                // black_90, in place of the caller's colors.
                                4 -> {
                                    val priceRaw = auctionInfo.price ?: 0L
                                    config.priceText(auctionInfo.priceLabel)
                                        .price(CommodityCardConfig.PriceFormatter.formatInteger(priceRaw))
                                        .originPrice(CommodityCardConfig.PriceFormatter.formatDecimal(priceRaw))
                                        .priceColor(
                                            ContextCompat.getColor(
                                                AbsPluginApplication.getInst(),
                                                R.color.black_90
                                            )
                                        )
                                        .iconSize(
                                            ContextCompat.getColor(
                                                AbsPluginApplication.getInst(),
                                                R.color.black_90
                                            )
                                        )
                                        .priceScale(31)
                                        .subText("落锤价")
                                    priceTextView.setPriceText(config.build())
                                }
                            }
                        }
                    }
                    // Lottery items always show a price of "0". hasContent becomes false when
                    // showFreeShipping is set, so the text is still written but the view is left
                    // invisible.
                    commodityCardEntity.hasLotteryInfo() -> {
                        hasContent = !showFreeShipping
                        // 0 stands for no color given, so a color int of exactly 0 can't be chosen
                        // here and the resource color is used instead.
                        if (zeroPriceColor != 0) {
                            config.price("0").priceColor(zeroPriceColor)
                        } else {
                            config.price("0").priceColor(
                                ContextCompat.getColor(
                                    AbsPluginApplication.getInst(),
                                    R.color.color_present_price_new
                                )
                            )
                        }
                        priceTextView.setPriceText(config.build())
                    }
                    // Find-goods items get the plain layout with no special label.
                    commodityCardEntity.hasFindGoods() -> {
                        setBasePrice(commodityCardEntity)
                    }
                    // Applies only when formatPriceHeader returns non-empty text. A null or empty
                    // header falls back to setBasePrice.
                    commodityCardEntity.hasDiscountLabels() -> {
                        val tagText = CommodityCardEntity.formatPriceHeader(commodityCardEntity)
                        if (!tagText.isNullOrEmpty()) {
                            val realPriceColor = priceColor
                                ?: ContextCompat.getColor(
                                    AbsPluginApplication.getInst(),
                                    R.color.color_present_price_new
                                )
                            val subColor = originalPriceColor
                                ?: ContextCompat.getColor(
                                    AbsPluginApplication.getInst(),
                                    R.color.color_present_price_new
                                )
                            // Separate builder with the same sizes, padding and badge rules as the
                            // shared one, and the price color set up front.
                            val discountConfig = CommodityCardConfig.Builder()
                                .priceColor(realPriceColor)
                                .sizes(textSize)
                                .showPrice(false)
                                .gaps(styleSpans)
                                .spacing(textStyle)
                                .paddingStart(VUIUtils.dp2px(4f))
                                .showIcon(false)
                                .paddingEnd(VUIUtils.dp2px(4f))
                                .paddingTop(VUIUtils.dp2px(6f))
                                .showTag(true)
                                .apply {
                                    if (boldEnabled) {
                                        showBadge(boldFlag)
                                    }
                                }
                            val price = CommodityCardEntity.formatPrice(commodityCardEntity)
                            val priceInt = price.toLongOrNull()
                            // A header containing "满减" gets "满减价"; any other non-empty header gets
                            // "券后价".
                            if (tagText.contains("满减")) {
                                discountConfig.subText("满减价")
                            } else {
                                discountConfig.subText("券后价")
                            }
                            discountConfig.price(CommodityCardConfig.PriceFormatter.formatInteger(priceInt))
                                .originPrice(CommodityCardConfig.PriceFormatter.formatDecimal(priceInt))
                                .iconSize(subColor)
                                .priceScale(31)
                            // Here the market price goes into label rather than sub text. It is
                            // skipped when showOriginalPrice is off or when the market price
                            // parses to exactly 0.
                            if (showOriginalPrice) {
                                val originPrice =
                                    CommodityCardEntity.formatMarketPrice(commodityCardEntity)
                                val originPriceInt = originPrice.toLongOrNull()
                                if (originPriceInt == null || originPriceInt != 0L) {
                                    val symbol = AbsPluginApplication.getInst()
                                        .resources.getString(R.string.price_symbol)
                                    // Currency symbol plus integer part, then the decimal part
                                    // only if it is non-empty, the same way as the presale
                                    // deposit.
                                    var label =
                                        symbol + CommodityCardConfig.PriceFormatter.formatInteger(originPriceInt)
                                    val decimalPart =
                                        CommodityCardConfig.PriceFormatter.formatDecimal(originPriceInt)
                                    if (decimalPart.isNotEmpty()) {
                                        label = concatNullable(
                                            label,
                                            CommodityCardConfig.PriceFormatter.formatDecimal(originPriceInt)
                                        )
                                    }
                                    discountConfig.label(label)
                                }
                            }
                            // Only discountConfig is sent to the view; the shared config built
                            // above is not used on this path.
                            priceTextView.setPriceText(discountConfig.build())
                        } else {
                            setBasePrice(commodityCardEntity)
                        }
                    }
                    else -> {
                        setBasePrice(commodityCardEntity)
                    }
                }
            }
            else -> {
                // Reached by items that are not presale and have isGroup or isSecKill set.
                val realPriceColor = priceColor
                    ?: ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.color_present_price_new
                    )
                // Built the same way as the discount builder, with the same padding, sizes and
                // badge handling.
                val promoConfig = CommodityCardConfig.Builder()
                    .priceColor(realPriceColor)
                    .sizes(textSize)
                    .gaps(styleSpans)
                    .spacing(textStyle)
                    .paddingStart(VUIUtils.dp2px(4f))
                    .paddingEnd(VUIUtils.dp2px(4f))
                    .paddingTop(VUIUtils.dp2px(6f))
                    .showTag(true)
                    .showIcon(false)
                    .showPrice(false)
                    .apply {
                        if (boldEnabled) {
                            showBadge(boldFlag)
                        }
                    }
                val subColor = originalPriceColor
                    ?: ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.color_present_price_new
                    )
                val price = CommodityCardEntity.formatPrice(commodityCardEntity)
                val priceInt = price.toLongOrNull()
                // When both flags are set, the seckill label wins.
                val label = if (commodityCardEntity.isSecKill) "秒杀价" else "拼团价"
                promoConfig.price(CommodityCardConfig.PriceFormatter.formatInteger(priceInt))
                    .originPrice(CommodityCardConfig.PriceFormatter.formatDecimal(priceInt))
                    .iconSize(subColor)
                    .priceScale(31)
                    .subText(label)
                // The market price follows as the label under the same rule as in the discount
                // case: it is skipped when the switch is off or the value is exactly 0.
                if (showOriginalPrice) {
                    val originPrice = CommodityCardEntity.formatMarketPrice(commodityCardEntity)
                    val originPriceInt = originPrice.toLongOrNull()
                    if (originPriceInt == null || originPriceInt != 0L) {
                        val symbol = AbsPluginApplication.getInst()
                            .resources.getString(R.string.price_symbol)
                        var subText = symbol + CommodityCardConfig.PriceFormatter.formatInteger(originPriceInt)
                        val decimalPart = CommodityCardConfig.PriceFormatter.formatDecimal(originPriceInt)
                        if (decimalPart.isNotEmpty()) {
                            subText = concatNullable(
                                subText,
                                CommodityCardConfig.PriceFormatter.formatDecimal(originPriceInt)
                            )
                        }
                        promoConfig.label(subText)
                    }
                }
                priceTextView.setPriceText(promoConfig.build())
            }
        }
        // INVISIBLE keeps the view's layout space, so the card keeps its layout when the price is
        // hidden.
        priceTextView.visibility = if (hasContent) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Plain layout: current price, a prefix tag from formatPricePrefix, and the market price as
     * sub text. Its fallback for originalPriceColor is black_50, while the other paths fall back
     * to color_present_price_new.
     */
    private fun setBasePrice(commodityCardEntity: CommodityCardEntity) {
        val realPriceColor = priceColor
            ?: ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.color_present_price_new
            )
        val subColor = originalPriceColor
            ?: ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.black_50
            )
        val config = CommodityCardConfig.Builder()
            .priceColor(realPriceColor)
            .sizes(textSize)
            .gaps(styleSpans)
            .spacing(textStyle)
            .paddingStart(VUIUtils.dp2px(4f))
            .paddingEnd(VUIUtils.dp2px(4f))
            .paddingTop(VUIUtils.dp2px(6f))
            .showIcon(false)
            .showPrice(false)
            .showTag(true)
            .apply {
                if (boldEnabled) {
                    showBadge(boldFlag)
                }
            }
        // Both strings are parsed to Long, and an unparsable value becomes null before formatting.
        val price = CommodityCardEntity.formatPrice(commodityCardEntity)
        val originPrice = CommodityCardEntity.formatMarketPrice(commodityCardEntity)
        val priceInt = price.toLongOrNull()
        val originPriceInt = originPrice.toLongOrNull()

        // Uses priceScale 30, where every other price path uses 31.
        config.price(CommodityCardConfig.PriceFormatter.formatInteger(priceInt))
            .originPrice(CommodityCardConfig.PriceFormatter.formatDecimal(priceInt))
            .iconSize(subColor)
            .priceScale(30)
        val tagText = CommodityCardEntity.formatPricePrefix(commodityCardEntity)
        // The tag is set before the original-price check, so it appears whether or not the market
        // price is shown.
        config.tagText(tagText)
        // The origin price is shown only when showOriginalPrice is set.
        if (showOriginalPrice && (originPriceInt == null || originPriceInt != 0L)) {
            val symbol = AbsPluginApplication.getInst()
                .resources.getString(R.string.price_symbol)
            var label = symbol + CommodityCardConfig.PriceFormatter.formatInteger(originPriceInt)
            val decimalPart = CommodityCardConfig.PriceFormatter.formatDecimal(originPriceInt)
            if (decimalPart.isNotEmpty()) {
                label = concatNullable(
                    label,
                    CommodityCardConfig.PriceFormatter.formatDecimal(originPriceInt)
                )
            }
            config.subText(label)
                .iconSize(subColor)

            // strikeThrough reaches showDivider only when the market price is shown; otherwise
            // showDivider is never called.
            config.showDivider(strikeThrough)
        }
        priceTextView.setPriceText(config.build())
    }

    /**
     * Joins two strings with null treated as empty, so concatNullable("a", null) is "a" and
     * concatNullable(null, null) is "".
     */
    private fun concatNullable(first: String?, second: String?): String {
        return (first ?: "") + (second ?: "")
    }
}
