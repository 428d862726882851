/*
 * Inflates the unfocused commodity card layout and finds its image, rank, price and mask views. In
 * MW style it also rounds the image corners and swaps in MW backgrounds. bind fills one card: it
 * picks a cover image or a placeholder colour, builds a CommodityCardConfig for the price view,
 * and shows the one-based rank. No state is kept beyond the child views, so bind can be called
 * again when the view is reused.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

/** 非焦点态 商品卡片 */
class CommodityCardView2 : RelativeLayout {

    /**
     * JvmOverloads exposes both the (Context) and (Context, AttributeSet) constructors. The body
     * runs after every property initializer below, so the dp constants are set before
     * applyBackgrounds reads them.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Attaches the inflated layout to this view so the findViewById calls can search it. They
        // must come before applyBackgrounds, which uses those views.
        LayoutInflater.from(context).inflate(R.layout.item_ecommerce_live_commodity_card_unfocus, this, true)

        commodityImage = findViewById(R.id.iv_commodity_unfocus)
        rankText = findViewById(R.id.tv_rank_unfocus)
        rankText.paint.isFakeBoldText = true
        priceText = findViewById(R.id.tv_price_unfocus)
        maskView = findViewById(R.id.mask)

        applyBackgrounds()
    }

    private val CARD_HEIGHT = VUIUtils.dp2px(80f)

    private val PRICE_MARGIN = VUIUtils.dp2px(6f)

    private val CARD_CORNER_RADIUS = VUIUtils.dp2px(2f)

    private val PRICE_WIDTH = VUIUtils.dp2px(70f)

    /**
     * Four pairs of dp sizes passed to the price config through sizes(); every second value is
     * 12dp.
     */
    private val RANK_SIZES = listOf(
        VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(16f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(14f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(12f) to VUIUtils.dp2px(12f)
    )

    private val commodityImage: AsyncImageView

    private val rankText: TextView

    private val priceText: CommodityPriceTextView

    private val maskView: View

    /**
     * Does nothing unless MW style is on. Corners are changed only when the hierarchy already has
     * RoundingParams, because apply on null yields null and null is written back. A missing
     * drawable throws an Error, which aborts construction.
     */
    private fun applyBackgrounds() {
        if (AppStateUtils.isMwStyle()) {
            val cornerRadiusF = CARD_CORNER_RADIUS.toFloat()
            val roundingParams = (commodityImage.hierarchy as GenericDraweeHierarchy).roundingParams?.apply {
                setCornersRadii(cornerRadiusF, cornerRadiusF, cornerRadiusF, cornerRadiusF)
            }
            (commodityImage.hierarchy as GenericDraweeHierarchy).roundingParams = roundingParams
            val maskBg = ContextCompat.getDrawable(
                AbsPluginApplication.getInst(),
                R.drawable.bg_item_ecommerce_live_commodity_card_unfocus_mw
            ) ?: throw Error("drawable is null")
            maskView.background = maskBg

            val rankBg = ContextCompat.getDrawable(
                AbsPluginApplication.getInst(),
                R.drawable.bg_promotion_list_item_rank_mw
            ) ?: throw Error("drawable is null")
            rankText.background = rankBg
        }
    }

    fun bind(cardEntity: CommodityCardEntity, position: Int) {
        cardEntity.run {
            val cover = cover
            val detailCover = detailCover
            // If both cover and detailCover are null or empty, the white_6 colour resource fills
            // the image. Otherwise cover is used, and detailCover is used only when cover is
            // empty.
            if (cover.isNullOrEmpty() && detailCover.isNullOrEmpty()) {
                commodityImage.setImageResource(R.color.white_6)
            } else {
                commodityImage.setUrl(cover.ifEmpty { detailCover })
            }
            updatePrice(cardEntity)
            // The rank is shown one-based: position 0 displays "1".
            rankText.text = (position + 1).toString()
        }
    }

    private fun updatePrice(cardData: CommodityCardEntity) {
        // The string from formatPrice is parsed with toLongOrNull, so a null or non-numeric value
        // passes null to both price formatters. A new config is built on every bind.
        val promotionId = CommodityCardEntity.formatPrice(cardData)
        val config = CommodityCardConfig.Builder()
            .sizes(RANK_SIZES)
            .gaps(null)
            .spacing(PRICE_WIDTH)
            .paddingStart(VUIUtils.dp2px(4f))
            .paddingEnd(VUIUtils.dp2px(2f))
            .paddingTop(PRICE_MARGIN)
            .price(CommodityCardConfig.PriceFormatter.formatPrice(promotionId?.toLongOrNull()))
            .originPrice(
                CommodityCardConfig.PriceFormatter.formatOriginPrice(promotionId?.toLongOrNull())
            )
            .priceColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white))
            .iconSize(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white))
            .priceScale(31)
            .tagText(CommodityCardEntity.formatPricePrefix(cardData))
            .build()
        priceText.setPriceText(config)
    }

}
