/*
 * Fills a CommodityPriceTextView with the price line of a commodity card. bindEntity checks the
 * entity's flags in a fixed order: pre-sale, sec-kill, auction, lottery, find-goods, then default.
 * Each case builds a CommodityCardConfig from the constructor's sizes, ranges and color plus fixed
 * dp paddings, and passes the built config to setPriceText. Sec-kill, find-goods and the default
 * case all go through bindPrice, which builds its own config and adds a market price sub text.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.support.v4.content.ContextCompat
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.ui.VUIUtils

class PriceTextBinder(
    private val priceTextView: CommodityPriceTextView,
    private val textColor: Int,
    private val textSizes: List<Pair<Int, Int>>,
    private val boldRanges: List<Int>?
) {

    /**
     * Resolved once from the application context at construction. It is used for auction statuses
     * 4 and 5, and it is passed to iconSize in bindPrice.
     */
    private val grayColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30)

    /**
     * hideUnsupported only matters for lottery entities, where it makes the view INVISIBLE so it
     * keeps its layout space. Every other case leaves the view VISIBLE.
     */
    fun bindEntity(commodityCardEntity: CommodityCardEntity, hideUnsupported: Boolean = false) {
        val config = CommodityCardConfig.Builder()
            .sizes(textSizes)
            .gaps(boldRanges)
            .spacing(textColor)
            .paddingStart(VUIUtils.dp2px(4f))
            .paddingEnd(VUIUtils.dp2px(1f))
            .paddingTop(VUIUtils.dp2px(6f))
        var visible = true

        // Branches are tried top to bottom, so an entity flagged as both pre-sale and sec-kill is
        // shown as pre-sale.
        when {
            commodityCardEntity.isPreSale -> {
                // toLongOrNull turns a non-numeric formatted price into null rather than throwing,
                // and that null is passed on to the formatter.
                val priceLong = CommodityCardEntity.formatPrice(commodityCardEntity).toLongOrNull()
                config.priceText(
                    CommodityCardEntity.formatPriceHeader(commodityCardEntity)
                ).price(
                    CommodityCardConfig.PriceFormatter.mainPart(priceLong)
                ).originPrice(
                    CommodityCardConfig.PriceFormatter.tailPart(priceLong)
                ).tagText(
                    CommodityCardEntity.formatPricePrefix(commodityCardEntity)
                ).priceScale(31)
                val dPrice = CommodityCardEntity.formatDepositPrice(commodityCardEntity).toLongOrNull()
                // The deposit sub text is left out only when the deposit parses to exactly zero; a
                // null parse still adds it.
                if (dPrice == null || dPrice != 0L) {
                    val subText = "｜ 定金${AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)}${CommodityCardConfig.PriceFormatter.mainPart(dPrice)}"
                    val subTextTail = CommodityCardConfig.PriceFormatter.tailPart(dPrice)
                    // The tail part is appended only when it is non-empty, so the sub text never
                    // ends in a literal "null".
                    config.subText(
                        if (subTextTail.isNullOrEmpty()) {
                            subText
                        } else {
                            "$subText$subTextTail"
                        }
                    ).iconSize(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.color_present_price_new
                        )
                    )
                }

                priceTextView.setPriceText(config.build())
            }
            commodityCardEntity.isSecKill -> {
                bindPrice(commodityCardEntity)
            }
            commodityCardEntity.isAuction -> {
                // Nothing is set when the campaign or auction info is null, or when status is not
                // 1, 2, 4 or 5. In that case the previous price text stays, though visibility is
                // still reset to VISIBLE.
                commodityCardEntity.campaign?.auctionInfo?.run {
                    when (status) {
                        1, 2 -> {
                            // A missing auction price is shown as 0.
                            val auctionPrice = price ?: 0L
                            config.priceText(
                                priceLabel
                            ).price(
                                CommodityCardConfig.PriceFormatter.mainPart(auctionPrice)
                            ).originPrice(
                                CommodityCardConfig.PriceFormatter.tailPart(auctionPrice)
                            )

                            priceTextView.setPriceText(config.build())
                        }
                        // Status 4 shows only the label in gray, with no price parts.
                        4 -> {
                            config.priceText(priceLabel)
                                .priceColor(
                                    grayColor
                                )

                            priceTextView.setPriceText(config.build())
                        }
                        // Status 5 shows the same label and price as statuses 1 and 2, but in
                        // gray.
                        5 -> {
                            val auctionPrice = price ?: 0L
                            config.priceText(
                                priceLabel
                            ).price(
                                CommodityCardConfig.PriceFormatter.mainPart(auctionPrice)
                            ).originPrice(
                                CommodityCardConfig.PriceFormatter.tailPart(auctionPrice)
                            ).priceColor(
                                grayColor
                            )

                            priceTextView.setPriceText(config.build())
                        }
                        else -> {
                        }
                    }
                }
            }

            commodityCardEntity.hasLotteryInfo() -> {
                // The label is still set when hidden, and INVISIBLE rather than GONE keeps the
                // surrounding layout from shifting.
                visible = !hideUnsupported
                config.priceText(
                    "电视端暂不支持"
                ).priceColor(
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)
                )

                priceTextView.setPriceText(config.build())
            }
            commodityCardEntity.hasFindGoods() -> {
                bindPrice(commodityCardEntity)
            }
            else -> {
                bindPrice(commodityCardEntity)
            }
        }
        priceTextView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Builds a fresh config instead of reusing the one from bindEntity. It uses the present-price
     * color and 2 dp of end padding instead of 1 dp.
     */
    private fun bindPrice(commodityCardEntity: CommodityCardEntity) {
        val priceColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.color_present_price_new
        )

        val config = CommodityCardConfig.Builder()
            .priceColor(priceColor)
            .sizes(textSizes)
            .gaps(boldRanges)
            .spacing(textColor)
            .paddingStart(VUIUtils.dp2px(4f))
            .paddingEnd(VUIUtils.dp2px(2f))
            .paddingTop(VUIUtils.dp2px(6f))

        // Both strings are parsed with toLong, which throws NumberFormatException on non-numeric
        // text, so callers must supply numeric formatted prices here.
        val priceLong = CommodityCardEntity.formatPrice(commodityCardEntity).toLong()

        val dPrice = CommodityCardEntity.formatMarketPrice(commodityCardEntity).toLong()

        config.priceText(
            CommodityCardEntity.formatPriceHeader(commodityCardEntity)
        ).price(
            CommodityCardConfig.PriceFormatter.mainPart(priceLong)
        ).originPrice(
            CommodityCardConfig.PriceFormatter.tailPart(priceLong)
        ).iconSize(
            grayColor
        ).priceScale(30).tagText(
            CommodityCardEntity.formatPricePrefix(commodityCardEntity)
        )

        // A market price of zero adds no sub text. Any other value is shown as the price symbol,
        // the main part and any non-empty tail.
        if (dPrice != 0L) {
            val subText = "${AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)}${CommodityCardConfig.PriceFormatter.mainPart(dPrice)}"
            val subTextTail = CommodityCardConfig.PriceFormatter.tailPart(dPrice)
            config.subText(
                if (subTextTail.isNullOrEmpty()) {
                    subText
                } else {
                    "$subText$subTextTail"
                }
            )
        }

        priceTextView.setPriceText(config.build())

    }

}
