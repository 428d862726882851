/*
 * Shows a coupon card by inflating coupon_layout into this FrameLayout and restyling its child
 * views in place. The child views are looked up lazily from the one inflated root, and the channel
 * style flag is read once at construction and then used by every styling branch. updateStyle picks
 * backgrounds and text colours from styleType (2 picks the custom resource set, any other value
 * the platform set) and the grey flag. setTitleAndApply, setLimitAndTime and setPrice fill in
 * content, and showSuccess switches the card to its applied state. Each call overwrites the texts
 * it touches, so the last call wins.
 */
package com.alvabex.tv.plugin.coupon.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.ui.DrawableTinter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils

class CouponDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The first access to any view field inflates the layout and attaches it to this view. The
     * other lazy fields all search this same root.
     */
    private val mRootView by lazy { inflate(context, R.layout.coupon_layout, this) }
    private val mBgCoupon by lazy { mRootView.findViewById(R.id.coupon_bg) as View }
    private val mCouponType by lazy { mRootView.findViewById(R.id.coupon_type) as View }
    private val mCouponTitle by lazy { mRootView.findViewById(R.id.top_title) as TextView }
    private val mCredit by lazy { mRootView.findViewById(R.id.coupon_money_view) as CommodityPriceTextView }
    private val mLimit by lazy { mRootView.findViewById(R.id.tv_coupon_limit_text) as TextView }
    private val mLimitSecond by lazy { mRootView.findViewById(R.id.tv_coupon_limit_text_second) as TextView }
    private val mTime by lazy { mRootView.findViewById(R.id.tv_coupon_time_text) as TextView }
    private val mApply by lazy { mRootView.findViewById(R.id.tv_coupon_apply) as TextView }
    private val mSuccessFlag by lazy { mRootView.findViewById(R.id.apply_success_corner) as View }
    /**
     * This flag is captured once per instance, so a channel style change after construction does
     * not affect an existing view.
     */
    private val isNewStyle = ChannelUtils.isNewStyle()

    /**
     * Reading mCouponTitle here forces the layout to inflate during construction. The two text
     * paints are set to fake bold once, and the later style calls never change that.
     */
    init {
        val paint = mCouponTitle.paint
        paint.isFakeBoldText = true
        val applyPaint = mApply.paint
        applyPaint.isFakeBoldText = true
    }

    /**
     * Recolours the card for a style type and grey state. On new-style channels isLong also
     * switches the background drawable and may enlarge the layout. The size changes are only
     * applied, never reverted, so a later call with isLong false keeps the taller card.
     */
    fun updateStyle(styleType: Int, isGray: Boolean,isLong: Boolean = false) {
        if (isNewStyle && isLong) {
            // Margins are only changed when the existing params are MarginLayoutParams. Otherwise
            // the safe cast yields null and the view's layoutParams is set to null.
            mBgCoupon.layoutParams = mBgCoupon.layoutParams?.apply {
                height = VUIUtils.dp2px(332f)
            }
            mTime.layoutParams = (mTime.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = VUIUtils.dp2px(243f)
            }
            mApply.layoutParams = (mApply.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = VUIUtils.dp2px(267f)
            }
        }
        val platformBackground = if (styleType == 2) R.drawable.new_custom_coupon else R.drawable.platform_coupon
        // On new-style channels a short card always gets the short platform background, whatever
        // styleType is. Example: styleType 2 with isLong false gives platform_coupon_short, not
        // new_custom_coupon.
        val bgColor = if (isNewStyle && !isLong) {
            R.drawable.platform_coupon_short
        } else {
            platformBackground
        }
        val couponTxtColor = if (styleType == 2) R.drawable.new_custom_coupon_text
        else R.drawable.platform_coupon_text

        // Both backgrounds are passed through DrawableTinter with the grey flag. If a drawable
        // cannot be loaded, an Error is thrown instead of leaving the old background.
        ContextCompat.getDrawable(AbsPluginApplication.getInst(), bgColor)?.let { bg ->
            mBgCoupon.background = DrawableTinter.tint(bg, isGray)
        } ?: throw Error("drawable is null")
        ContextCompat.getDrawable(AbsPluginApplication.getInst(), couponTxtColor)?.let { text ->
            mCouponType.background = DrawableTinter.tint(text, isGray)
        } ?: throw Error("drawable is null")

        // Title, the two limit lines and time share texColor except for the title. The apply
        // button gets both a background resource and a text colour, so the colour and background
        // branches must stay consistent.
        if (!isGray) {
            val titleColor = if (styleType==2 && !isNewStyle)
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white)
            else
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color)
            val texColor = if (styleType==2 && !isNewStyle)
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_60)
            else
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_60)
            val applyBg = if (styleType==2) R.drawable.bg_new_custom_coupon_dialog_apply
            else R.drawable.bg_platform_coupon_dialog_apply
            // For styleType 2, only non-new-style channels use the dedicated custom apply colour.
            // Every other combination uses ui_white_90.
            val applyColor = if (styleType==2)  {
                if(isNewStyle)
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)
                else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_new_custom_apply_color) }
            else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)
            mCouponTitle.setTextColor(titleColor)
            mLimit.setTextColor(texColor)
            mLimitSecond.setTextColor(texColor)
            mTime.setTextColor(texColor)
            mApply.setBackgroundResource(applyBg)
            mApply.setTextColor(applyColor)
        } else {
            // In the grey branch each value has its own styleType and channel condition, so the
            // grey and normal looks are not simple mirrors of each other.
            val titleColor = if (styleType==2 && !isNewStyle) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_new_custom_show_color_grey) else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey)
            val texColor = if (styleType==2 && isNewStyle) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_new_custom_show_color_grey_60) else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey_60)
            val applyBg = if (styleType==2 && isNewStyle) R.drawable.bg_new_custom_coupon_apply_grey
            else R.drawable.bg_platform_coupon_apply_grey
            val applyColor = if (styleType==2) ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.coupon_dialog_new_custom_apply_text_grey)
            else  ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.coupon_dialog_platform_apply_text_grey)
            mCouponTitle.setTextColor(titleColor)
            mLimit.setTextColor(texColor)
            mLimitSecond.setTextColor(texColor)
            mTime.setTextColor(texColor)
            mApply.setBackgroundResource(applyBg)
            mApply.setTextColor(applyColor)
        }
    }

    /**
     * Shows the success corner and replaces the title with the success string and the button with
     * applyText. A later setTitleAndApply call overwrites both texts again.
     */
    fun showSuccess(styleType: Int, applyText: String, isGray: Boolean) {
        mSuccessFlag.visibility = View.VISIBLE
        val successTitle = AbsPluginApplication.getInst().resources.getString(R.string.coupon_dialog_apply_success)
        mCouponTitle.text = successTitle
        mApply.text = applyText
        // The custom success flag is only used for styleType 2 on non-new-style channels. All
        // other cases use the platform flag.
        val image = if (styleType==2 && !isNewStyle) R.drawable.new_custom_success_flag
                    else R.drawable.platform_success_flag

        ContextCompat.getDrawable(AbsPluginApplication.getInst(), image)?.let { text ->
            mSuccessFlag.background = DrawableTinter.tint(text, isGray)
        } ?: throw Error("drawable is null")
    }

    /**
     * Null and empty inputs both fall back to the default strings. Example: title "" shows
     * coupon_dialog_title_default.
     */
    fun setTitleAndApply(title: String?, applyText: String?) {
        if (title.isNullOrEmpty()) {
            val couponTitle = AbsPluginApplication.getInst().resources.getString(R.string.coupon_dialog_title_default)
            mCouponTitle.text = couponTitle
        } else {
            mCouponTitle.text = title
        }
        if (applyText.isNullOrEmpty()) {
            val apply = AbsPluginApplication.getInst().resources.getString(R.string.coupon_dialog_apply_default)
            mApply.text = apply
        } else {
            mApply.text = applyText
        }
    }

    /**
     * With hasSecond true, the time text moves into the second limit line and mTime shows a fixed
     * tip string. Otherwise the second line is hidden with GONE, so it takes no space, and mTime
     * shows the time.
     */
    fun setLimitAndTime(limit: String, time: String,hasSecond: Boolean = false) {
        mLimit.text = limit
        if (hasSecond) {
            mLimitSecond.visibility = View.VISIBLE
            mLimitSecond.text = time
            mTime.text = resources.getString(R.string.coupon_dialog_tips_ui_want)
        } else {
            mLimitSecond.visibility = View.GONE
            mTime.text = time
        }
    }

    companion object {
        /**
         * Pairs of pixel sizes passed to CommodityCardConfig.sizes. The short set has one pair and
         * the long set has two. They are computed once, when the companion object is first used.
         */
        private val SHORT_PRICE_SIZES = listOf(
            VUIUtils.dp2px(80f) to VUIUtils.dp2px(30f)
        )
        private val LONG_PRICE_SIZES = listOf(
            VUIUtils.dp2px(80f) to VUIUtils.dp2px(44f),
            VUIUtils.dp2px(68f) to VUIUtils.dp2px(44f)
        )
    }

    /**
     * Builds a price config from the colour and the price and hands it to the price view. The
     * colour depends on styleType, the grey flag and the channel style.
     */
    fun setPrice(styleType: Int, price: Long, isGray: Boolean) {
        val color = if (styleType!=2) {
            if (isGray)
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey)
            else
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color)
        } else {
            if (isGray)
                if (isNewStyle)
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey)
            else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_new_custom_show_color_grey)
            else  {
                if (isNewStyle)
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color)
                else
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white)
            }
        }
        val priceUnit = 1000000L
        // A price at or above priceUnit is shown as its whole quotient with a literal suffix, the
        // short sizes and the coupon mark. Example: 2500000 becomes "2" with the suffix, and the
        // remainder is dropped. Smaller prices go through the CommodityCardConfig formatters with
        // the long sizes.
        val shortUnit = price >= priceUnit
        mCredit.setPriceText(
            CommodityCardConfig.Builder()
                .spacing(VUIUtils.dp2px(192f))
                .sizes(if (shortUnit) SHORT_PRICE_SIZES else LONG_PRICE_SIZES)
                .price(if (shortUnit) (price / priceUnit).toString() else CommodityCardConfig.format(price))
                .originPrice(if (shortUnit) "万" else CommodityCardConfig.formatOriginPrice(price))
                .priceColor(color)
                .showShop(true)
                .showCoupon(shortUnit)
                .showDivider(true)
                .maxCount(VUIUtils.dp2px(30f))
                .build()
        )
    }
}
