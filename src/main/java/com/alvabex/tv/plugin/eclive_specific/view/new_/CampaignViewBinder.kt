/*
 * Fills a horizontal LinearLayout with commodity-card tag views picked by priority from a
 * CommodityCardEntity, then shows the layout if anything reported width and hides it otherwise.
 * Both entry points clear the layout and call the add helpers in a fixed order. Each later helper
 * runs only while the running width is still zero, so the first helper that reports a nonzero
 * width wins. A sale-count view may then be appended if room remains. The helpers build a view
 * holder, bind data, usually add its view with params from createLayoutParams, and return the
 * width they report, or 0 when they add nothing.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.view.AuctionCampaignView
import com.alvabex.tv.plugin.eclive_specific.view.CampaignBannerView
import com.alvabex.tv.plugin.eclive_specific.view.CampaignDetailTagView
import com.alvabex.tv.plugin.eclive_specific.view.CampaignPriceTagView
import com.alvabex.tv.plugin.eclive_specific.view.CommodityImageHolder
import com.alvabex.tv.plugin.eclive_specific.view.CouponLabelContainer
import com.alvabex.tv.plugin.eclive_specific.view.EcCampaignItemView
import com.alvabex.tv.plugin.eclive_specific.view.EcSaleCountView
import com.alvabex.tv.plugin.eclive_specific.view.PreSaleView
import com.alvabex.tv.plugin.eclive_specific.view.SecKillCardHolder
import com.alvabex.tv.plugin.eclive_specific.view.SecKillTimeView
import com.alvabex.tv.plugin.ui.VUIUtils

object CampaignViewBinder {
    /**
     * Fixed 100dp threshold used only by bind: the sale-count view is tried only while the width
     * used so far is below it, so a 9999 return from the auction or text helpers always blocks it.
     */
    private val maxWidthPx: Int = VUIUtils.dp2px(100.0f)

    /**
     * Null layout or commodity returns at once, leaving the old children and visibility in place.
     * Otherwise the order is campaign, then discount labels, then banner, then status, then sale
     * count. textSize is passed through unchanged to every view holder.
     */
    @JvmStatic
    fun bind(layout: LinearLayout?, commodity: CommodityCardEntity?, textSize: Float = 0.0f) {
        if (layout == null || commodity == null) {
            return
        }
        layout.removeAllViews()
        var width = addCampaignView(commodity, layout, textSize, false) + 0.0f
        if (width == 0.0f) {
            width += addExtraView(commodity, layout, textSize, false)
        }
        // The banner is tried only when the earlier helpers added nothing, and it reports no
        // width. A successful banner therefore returns straight away with the layout visible,
        // skipping the status and sale-count views.
        if (width == 0.0f && addBannerView(commodity, layout, textSize)) {
            UIUtils.setViewVisibility(layout, View.VISIBLE)
            return
        }
        if (width == 0.0f) {
            width += addStatusView(commodity, layout, textSize, false)
        }
        // Unlike bindWithTextSize, this also tries the sale count when width is still 0, so a bare
        // sale count can fill an otherwise empty row.
        if (width < maxWidthPx) {
            width += addRowView(commodity, layout, width, textSize, false, 0)
        }
        if (width != 0.0f) {
            UIUtils.setViewVisibility(layout, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(layout, View.GONE)
        }
    }

    /**
     * Needs explainProductInfo as well; if it is null the layout is left untouched.
     * textSizePx.first sizes every tag and the sale count, and textSizePx.second is used only for
     * the selling-point text. Every helper here gets matchParentHeight true.
     */
    @JvmStatic
    fun bindWithTextSize(layout: LinearLayout?, commodity: CommodityCardEntity?, textSizePx: Pair<Int, Int>, maxWidth: Int) {
        if (layout == null || commodity == null || commodity.explainProductInfo == null) {
            return
        }
        layout.removeAllViews()
        val textSizes = Pair(textSizePx.first.toFloat(), textSizePx.second.toFloat())
        var width = addCampaignView(commodity, layout, textSizes.first, true).toFloat() + 0.0f
        if (width == 0.0f) {
            width += addExtraView(commodity, layout, textSizes.first, true).toFloat()
        }
        if (width == 0.0f) {
            width += addStatusView(commodity, layout, textSizes.first, true).toFloat()
        }
        if (width == 0.0f) {
            // The leaderboard price tag is a fallback that only this entry point uses.
            width += addPriceTagView(commodity, layout, textSizes.first).toFloat()
        }
        // A sale count is appended only after some tag, and only while maxWidth still leaves room.
        // addRowView repeats the check, including the 6dp gap.
        if (width != 0.0f && width < maxWidth) {
            width += addRowView(commodity, layout, width, textSizes.first, true, maxWidth).toFloat()
        }
        // The selling-point text reports 9999 when added, so the next branch can run only when no
        // text was found either.
        if (width == 0.0f) {
            width += addTextView(commodity, layout, textSizes.second).toFloat()
        }
        // Last fallback: the sale count alone with usedWidth 0, so it gets no left margin. It must
        // still fit within maxWidth together with the 6dp gap.
        if (width == 0.0f) {
            width += addRowView(
                commodity,
                layout,
                width,
                textSizes.first,
                true,
                maxWidth
            ).toFloat()
        }
        if (width != 0.0f) {
            UIUtils.setViewVisibility(layout, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(layout, View.GONE)
        }
    }

    /**
     * Returns the width it added, or 0. With matchParentHeight false, only a non-positive bound
     * width is rejected. With it true, the view must fit the budget. For example, with usedWidth
     * 120, a bound width of 90, 6dp at 18px and maxWidth 220, the total is 228, which exceeds 220,
     * so nothing is added.
     */
    private fun addRowView(
        commodityCardEntity: CommodityCardEntity,
        linearLayout: LinearLayout,
        usedWidth: Float,
        textSize: Float,
        matchParentHeight: Boolean,
        maxWidth: Int
    ): Float {
        val saleCount = commodityCardEntity.explainProductInfo?.saleCount ?: 0L
        // A missing product info or sale count counts as 0. Counts of 100 or less return before
        // any view is built.
        if (saleCount <= 100) {
            return 0.0f
        }
        val ecSaleCountView = EcSaleCountView(linearLayout, textSize)
        val bindSaleCount: Float = ecSaleCountView.bindSaleCount(commodityCardEntity)
        if (!matchParentHeight) {
            if (bindSaleCount <= 0) {
                return 0.0f
            }
        } else if (usedWidth + bindSaleCount.toFloat() + VUIUtils.dp2px(6.0f) > maxWidth.toFloat()) {
            return 0.0f
        }
        val view: View = ecSaleCountView.getView()
        val createLayoutParams: LinearLayout.LayoutParams = createLayoutParams(matchParentHeight, true)
        // The gap appears only when a view sits to the left, but the fit check above always counts
        // it.
        if (usedWidth > 0.0f) {
            createLayoutParams.leftMargin = VUIUtils.dp2px(6.0f)
        }
        linearLayout.addView(view, createLayoutParams)
        return bindSaleCount.toFloat()
    }

    /**
     * Priority is pre-sale, then seckill, then group, then flash icon. The first three need a
     * non-null campaign and return 0 without adding anything if it is missing. The flash-icon
     * branch reads flashIcon and stockNum instead.
     */
    private fun addCampaignView(
        commodityCardEntity: CommodityCardEntity,
        linearLayout: LinearLayout,
        textSize: Float,
        matchParentHeight: Boolean
    ): Float {
        var width: Float
        if (commodityCardEntity.isPreSale) {
            val campaign = commodityCardEntity.campaign
            // The return inside the if exits the whole function, so width is only assigned on the
            // else path.
            width = if (campaign == null) {
                return 0.0f
            } else {
                val preSaleView = PreSaleView(linearLayout, textSize)
                val bindCampaign: Float = preSaleView.bindCampaign(campaign)
                linearLayout.addView(
                    preSaleView.getRootView(),
                    createLayoutParams(matchParentHeight, true)
                )
                0f + bindCampaign
            }
        } else if (commodityCardEntity.isSecKill) {
            val campaign2 = commodityCardEntity.campaign
            width = if (campaign2 == null) {
                return 0.0f
            } else {
                // In match-parent mode the seckill row uses EcCampaignItemView's measured width
                // and no top margin. Otherwise CampaignDetailTagView is used, and it gets a top
                // margin only when isSingleLine is true.
                if (matchParentHeight) {
                    val ecCampaignItemView = EcCampaignItemView(linearLayout, textSize)
                    val measureWidth: Float = ecCampaignItemView.measureWidth(campaign2)
                    linearLayout.addView(
                        ecCampaignItemView.getRootView(),
                        createLayoutParams(matchParentHeight, false)
                    )
                    0f + measureWidth
                } else {
                    val campaignDetailTagView = CampaignDetailTagView(linearLayout, textSize)
                    val bindCampaign2: Int = campaignDetailTagView.bindCampaign(campaign2)
                    linearLayout.addView(
                        campaignDetailTagView.getView(),
                        createLayoutParams(matchParentHeight, campaignDetailTagView.isSingleLine)
                    )
                    0f + bindCampaign2
                }
            }
        } else {
            width = 0.0f
            if (commodityCardEntity.isGroup) {
                val campaign3 = commodityCardEntity.campaign
                if (campaign3 == null) {
                    return 0.0f
                }
                val secKillTimeView = SecKillTimeView(linearLayout, textSize)
                val bindCampaign3: Float = secKillTimeView.bindCampaign(campaign3)
                linearLayout.addView(
                    secKillTimeView.getRootView(),
                    createLayoutParams(matchParentHeight, true)
                )
                width = 0.0f + bindCampaign3
            } else if (commodityCardEntity.hasFlashIcon()) {
                val secKillCardHolder = SecKillCardHolder(linearLayout, textSize)
                val bindStock: Float = secKillCardHolder.bindStock(
                    commodityCardEntity.flashIcon,
                    commodityCardEntity.stockNum
                )
                linearLayout.addView(
                    secKillCardHolder.getView(),
                    createLayoutParams(matchParentHeight, true)
                )
                width += bindStock
            }
        }
        return width
    }

    /**
     * Returns whether a banner was added rather than a width. Commodities without a user right add
     * nothing. The banner always uses wrap-content height with the top margin.
     */
    private fun addBannerView(
        commodityCardEntity: CommodityCardEntity,
        linearLayout: LinearLayout,
        textSize: Float
    ): Boolean {
        if (!commodityCardEntity.hasUserRight()) {
            return false
        }
        val campaignBannerView = CampaignBannerView(linearLayout, textSize)
        campaignBannerView.bind(commodityCardEntity)
        linearLayout.addView(campaignBannerView.getView(), createLayoutParams(false, true))
        return true
    }

    /**
     * Only commodities with discount labels build the container. It is attached only when
     * layoutLabels reports a nonzero width, and that width is returned either way.
     */
    private fun addExtraView(
        commodityCardEntity: CommodityCardEntity,
        linearLayout: LinearLayout,
        textSize: Float,
        matchParentHeight: Boolean
    ): Float {
        if (!commodityCardEntity.hasDiscountLabels()) {
            return 0.0f
        }
        val couponLabelContainer = CouponLabelContainer(linearLayout, textSize)
        val layoutLabels: Float = couponLabelContainer.layoutLabels(commodityCardEntity)
        if (layoutLabels != 0f) {
            linearLayout.addView(
                couponLabelContainer.getView(),
                createLayoutParams(matchParentHeight, true)
            )
        }
        return layoutLabels.toFloat()
    }

    /**
     * In the auction branch, a missing campaign or auctionInfo falls through to 0 with nothing
     * added. A null status is passed as 0.
     */
    private fun addStatusView(
        commodityCardEntity: CommodityCardEntity,
        linearLayout: LinearLayout,
        textSize: Float,
        matchParentHeight: Boolean
    ): Float {
        var right: Float
        if (commodityCardEntity.isAuction) {
            val campaign = commodityCardEntity.campaign
            if (campaign == null) {
                return 0.0f
            }
            val auctionInfo = campaign.auctionInfo
            if (auctionInfo != null) {
                val auctionCampaignView = AuctionCampaignView(linearLayout, textSize)
                auctionCampaignView.setAuctionState(auctionInfo.status ?: 0)
                linearLayout.addView(
                    auctionCampaignView.getRootView(),
                    createLayoutParams(matchParentHeight, true)
                )
                // Large width so that nothing else is appended after this view
                return 9999.0f
            }
        } else {
            if (!commodityCardEntity.hasFindGoods()) {
                return 0.0f
            }
            // The find-goods image is requested at 32x19dp, and the reported width is a fixed 32dp
            // rather than a measured one. Without findGoodsInfo the result is 0.
            val commodityImageHolder = CommodityImageHolder(linearLayout)
            val findGoodsInfo = commodityCardEntity.findGoodsInfo
            if (findGoodsInfo != null) {
                commodityImageHolder.loadImage(
                    findGoodsInfo,
                    VUIUtils.dp2px(32.0f),
                    VUIUtils.dp2px(19.0f)
                )
                right = 0.0f + VUIUtils.dp2px(32.0f).toFloat()
                return right
            }
        }
        return 0.0f
    }

    /**
     * Runs only when a leaderboard entry exists. It uses match-parent height, so no top margin
     * applies, and returns the width reported by bindLeaderBoard.
     */
    private fun addPriceTagView(
        commodityCardEntity: CommodityCardEntity,
        linearLayout: LinearLayout,
        textSize: Float
    ): Float {
        val leaderBoardInfo = commodityCardEntity.explainProductInfo?.leaderBoardInfo ?: return 0.0f
        val campaignPriceTagView = CampaignPriceTagView(linearLayout)
        val bind: Float = campaignPriceTagView.bindLeaderBoard(leaderBoardInfo)
        linearLayout.addView(
            campaignPriceTagView.getRootView(),
            createLayoutParams(true, false)
        )
        return bind.toFloat()
    }

    /**
     * Uses only the first selling-point text. A missing benefit info, a null list or an empty list
     * returns 0 and adds no view.
     */
    private fun addTextView(
        commodityCardEntity: CommodityCardEntity,
        linearLayout: LinearLayout,
        textSize: Float
    ): Float {
        val benefitInfo = commodityCardEntity.explainProductInfo?.benefitInfo ?: return 0.0f
        val sellingPointTexts =
            benefitInfo.sellingPointTexts
            ?: return 0.0f
        val str = sellingPointTexts.firstOrNull() ?: return 0.0f
        val textView = TextView(linearLayout.context)
        // MATCH_PARENT in both directions, so the text takes the whole row and is cut
        // to one line with an end ellipsis.
        textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The colour is chosen by platform style, read from the plugin application's context
        // rather than the layout's.
        if (!AppStateUtils.isPlatformStyle()) {
            textView.setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.color_present_price_new
                )
            )
        } else {
            textView.setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.coupon_dialog_platform_show_color
                )
            )
        }
        // The size is applied in raw pixels, matching the pixel values given to bindWithTextSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.includeFontPadding = false
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.maxLines = 1
        textView.text = str
        linearLayout.addView(textView)
        // Large width so that nothing else is appended after this view
        return 9999.0f
    }

    /**
     * Only wrap-content views get a top margin, 6dp with
     * the new live UI setting or 8dp otherwise, and none when withTopMargin is false.
     */
    private fun createLayoutParams(
        matchParentHeight: Boolean,
        withTopMargin: Boolean
    ): LinearLayout.LayoutParams {
        val layoutParams: LinearLayout.LayoutParams
        if (matchParentHeight) {
            // The width is always wrap-content. Match-parent height lets a view stretch to the row
            // height set by the caller.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin =
                if (!withTopMargin) 0 else if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) VUIUtils.dp2px(
                    6.0f
                ) else VUIUtils.dp2px(8.0f)
        }
        return layoutParams
    }
}
