/*
 * Hosts a coupon preview card and a red-packet preview card inside a RelativeLayout, with only the
 * most recently shown one visible. showCoupon and showRedPacket each hide the other card, create
 * their own card on first use, add it as a child, bind the data and make it visible. Later calls
 * reuse the same child. Both nested cards inflate their layout in init and look up child views by
 * id on every bind. Each fills a CommodityPriceTextView through CommodityCardConfig.Builder with
 * its own size pairs, spacing and color.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * The AttributeSet parameter is non-null, so callers must supply one, as XML inflation does.
 */
class ShortTouchPreviewCardView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet,
    def: Int = 0
) : RelativeLayout(context, attr, def) {

    /**
     * Each card is created lazily and stays a child of this layout from then on. Neither is ever
     * removed.
     */
    private var couponCard: CouponPreviewCard? = null
    private var redPacketCard: RedPacketPreviewCard? = null

    /**
     * Hides the red-packet card before showing the coupon, so only one card is visible. Repeated
     * calls rebind the existing card instead of creating another.
     */
    fun showCoupon(coupon: CouponMeta) {
        UIUtils.setViewVisibility(redPacketCard, GONE)
        if (couponCard == null) {
            couponCard = createCouponCard()
        }
        couponCard?.bindCoupon(coupon)
        UIUtils.setViewVisibility(couponCard, VISIBLE)
    }

    fun showRedPacket(redpack: RedpackEntity) {
        UIUtils.setViewVisibility(couponCard, GONE)
        if (redPacketCard == null) {
            redPacketCard = createRedPacketCard()
        }
        redPacketCard?.bindRedPacket(redpack)
        UIUtils.setViewVisibility(redPacketCard, VISIBLE)
    }

    /**
     * The coupon card has a fixed size of 89 by 120 dp, converted to pixels, and is centered in
     * this layout.
     */
    private fun createCouponCard(): CouponPreviewCard {
        val coupon = CouponPreviewCard(context)
        val w = VUIUtils.dp2px(89f)
        val h = VUIUtils.dp2px(120f)
        val params = LayoutParams(w, h)
        params.addRule(CENTER_IN_PARENT)
        coupon.layoutParams = params
        addView(coupon)
        return coupon
    }

    /**
     * Unlike the coupon card, the red-packet card fills this layout in both directions.
     */
    private fun createRedPacketCard(): RedPacketPreviewCard {
        val redPacket = RedPacketPreviewCard(context)
        redPacket.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(redPacket)
        return redPacket
    }

    private class RedPacketPreviewCard @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null
    ) : FrameLayout(context, attr) {

        /**
         * Size pairs in pixels for the amount text. Each card instance builds its own list.
         */
        private val thresholdSizes = listOf(
            VUIUtils.dp2px(34f) to VUIUtils.dp2px(18f),
            VUIUtils.dp2px(30f) to VUIUtils.dp2px(14f),
            VUIUtils.dp2px(26f) to VUIUtils.dp2px(12f),
            VUIUtils.dp2px(22f) to VUIUtils.dp2px(12f)
        )
        private val priceTextSize = VUIUtils.dp2px(83.5f)

        /**
         * Sets the background, then inflates the card layout into this frame, so the views looked
         * up in bindRedPacket exist from construction.
         */
        init {
            setBackgroundResource(R.drawable.bg_red_pack_preview)
            FrameLayout.inflate(context, R.layout.card_red_packet, this)
        }

        /**
         * Chooses which of four views show: amount text, title text, avatar and label icon. Every
         * path sets all four visibilities, because the card is reused and an earlier bind may have
         * left any of them visible. For example, with maxAmount 500 and totalAmount 2000, showType
         * 1 uses 500 and any other showType uses 2000.
         */
        fun bindRedPacket(entity: RedpackEntity) {
            // show type 1 displays the max amount, any other the total amount
            val price = when(entity.showType) {
               1 -> entity.maxAmount
               else -> entity.totalAmount
            }

            // type 2 is the anchor's red packet, shown with the anchor avatar
            if (entity.redpackType == 2) {
                UIUtils.setViewVisibility(findViewById(R.id.aiv_red_pack_icon), GONE)
                // A price of zero or below goes to the title branch, which shows the anchor string
                // instead of an amount.
                if (price > 0) {
                    UIUtils.setViewVisibility(findViewById(R.id.cptv_red_pack), VISIBLE)
                    UIUtils.setViewVisibility(findViewById(R.id.tv_red_pack_title), GONE)
                    bindHeatValue(price)
                } else {
                    UIUtils.setViewVisibility(findViewById(R.id.cptv_red_pack), GONE)
                    UIUtils.setViewVisibility(findViewById(R.id.tv_red_pack_title), VISIBLE)
                    findViewById<TextView>(R.id.tv_red_pack_title).text =
                        AbsPluginApplication.getInst().resources.getString(R.string.red_pack_anchor)
                }

                if (entity.authorAvatarUrl.isNotEmpty()) {
                    UIUtils.setViewVisibility(findViewById(R.id.aiv_red_pack_avatar), VISIBLE)
                    findViewById<AsyncImageView>(R.id.aiv_red_pack_avatar).setUrl(entity.authorAvatarUrl)
                } else {
                    UIUtils.setViewVisibility(findViewById(R.id.aiv_red_pack_avatar), GONE)
                }
            } else {
                UIUtils.setViewVisibility(findViewById(R.id.aiv_red_pack_avatar), GONE)
                // For every redpackType other than 2, a positive price shows the amount alone and
                // hides both the title and the icon.
                if (price > 0) {
                    UIUtils.setViewVisibility(findViewById(R.id.cptv_red_pack), VISIBLE)
                    UIUtils.setViewVisibility(findViewById(R.id.tv_red_pack_title), GONE)
                    UIUtils.setViewVisibility(findViewById(R.id.aiv_red_pack_icon), GONE)
                    bindHeatValue(price)
                } else {
                    UIUtils.setViewVisibility(findViewById(R.id.cptv_red_pack), GONE)
                    // With no amount, redpackLabel decides what shows. If it is empty, the
                    // platform title string shows. If it is non-empty, it is loaded as an image
                    // URL into the icon view and the title is hidden.
                    if (entity.redpackLabel.isEmpty()) {
                        UIUtils.setViewVisibility(findViewById(R.id.aiv_red_pack_icon), GONE)
                        UIUtils.setViewVisibility(findViewById(R.id.tv_red_pack_title), VISIBLE)
                        findViewById<TextView>(R.id.tv_red_pack_title).text =
                            AbsPluginApplication.getInst().resources.getString(R.string.red_pack_platform)
                    } else {
                        UIUtils.setViewVisibility(findViewById(R.id.aiv_red_pack_icon), VISIBLE)
                        UIUtils.setViewVisibility(findViewById(R.id.tv_red_pack_title), GONE)
                        findViewById<AsyncImageView>(R.id.aiv_red_pack_icon).setUrl(entity.redpackLabel)
                    }
                }
            }
        }

        /**
         * Formats the amount with formatPrice and formatOriginPrice into the price view. Unlike
         * the config in EcommerceCouponView, this one sets no shop, divider or max count options.
         */
        private fun bindHeatValue(value: Long) {
            findViewById<CommodityPriceTextView>(R.id.cptv_red_pack).setPriceText(
                CommodityCardConfig.Builder()
                    .sizes(thresholdSizes)
                    .spacing(priceTextSize)
                    .priceColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_red_packet_heat))
                    .price(CommodityCardConfig.PriceFormatter.formatPrice(value.toLong()))
                    .originPrice(CommodityCardConfig.PriceFormatter.formatOriginPrice(value.toLong()))
                    .build()
            )
        }
    }

    /**
     * Follows the same inflate-in-init pattern as the red-packet card, but as a RelativeLayout
     * with its own background and layout.
     */
    private class CouponPreviewCard @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null
    ) : RelativeLayout(context, attr) {

        private val thresholdSizes = listOf(
            VUIUtils.dp2px(34f) to VUIUtils.dp2px(18f),
            VUIUtils.dp2px(30f) to VUIUtils.dp2px(14f),
            VUIUtils.dp2px(26f) to VUIUtils.dp2px(12f),
            VUIUtils.dp2px(22f) to VUIUtils.dp2px(12f)
        )
        /**
         * Spacing value for this card's price config, a little smaller than the red-packet card's
         * 83.5 dp.
         */
        private val priceTextSize = VUIUtils.dp2px(74f)

        init {
            setBackgroundResource(R.drawable.bg_coupon_preview_card)
            RelativeLayout.inflate(context, R.layout.card_newer_coupon, this)
        }

        /**
         * The title depends only on isNewCustomer. The description follows the same type rules as
         * EcommerceCouponView.buildDescription, but without the settings title override.
         */
        fun bindCoupon(coupon: CouponMeta) {

            findViewById<TextView>(R.id.tv_coupon_title).text = AbsPluginApplication.getInst().resources.getString(
                if (coupon.isNewCustomer) R.string.coupon_new_user else R.string.coupon_platform
            )

            // 1: discount, 4: no-login limit, 2 and 3: threshold amount; any other type leaves it empty
            findViewById<TextView>(R.id.tv_coupon_desc).text = ""
            // The description is cleared just above because the card is reused. Without that
            // reset, an unknown type would keep the previous coupon's text.
            when (coupon.type) {
                1 -> {
                    findViewById<TextView>(R.id.tv_coupon_desc).text =
                        "${coupon.discount}折"
                }
                4 -> {
                    findViewById<TextView>(R.id.tv_coupon_desc).text =
                        AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_nologin)
                }
                2,
                3 -> {
                    // A zero threshold shows the fixed resource string. Any other threshold is
                    // formatted, so formatPrice returning "50" gives "满50元可用".
                    if (coupon.threshold == 0L) {
                        findViewById<TextView>(R.id.tv_coupon_desc).text =
                            AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_0)
                    } else {
                        findViewById<TextView>(R.id.tv_coupon_desc).text =
                            "满${CommodityCardConfig.PriceFormatter.formatPrice(coupon.threshold)}元可用"

                    }
                }
            }

            // The credit goes through formatPrice and formatOriginPrice, whereas
            // EcommerceCouponView pairs formatPrice with formatAmount.
            findViewById<CommodityPriceTextView>(R.id.cptv_coupon).setPriceText(
                CommodityCardConfig.Builder()
                    .sizes(thresholdSizes)
                    .spacing(priceTextSize)
                    .priceColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_preview_show_color))
                    .price(CommodityCardConfig.PriceFormatter.formatPrice(coupon.credit))
                    .originPrice(CommodityCardConfig.PriceFormatter.formatOriginPrice(coupon.credit))
                    .build()
            )
        }
    }
}
