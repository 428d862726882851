/*
 * Builds the strings, spans, coupon views and price configuration for an e-commerce commodity ad
 * card from a FeedAdInfoBean. The object holds no state, so each function stands alone and can be
 * called in any order. Text and colors come from the plugin application's resources. The QR code
 * wording is first read from PluginSettings and falls back to resource or built-in defaults. Plain
 * text helpers return empty or default strings when data is missing. Styled pieces come back as
 * Spannable builders. buildPriceText picks one of three price layouts and passes the values to
 * CommodityCardConfig.Builder.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.GradientSpan
import com.alvabex.tv.plugin.ui.CenteredImageSpan

object CommodityTextHelper {

    /**
     * Joins up to insuranceMax labels of at most four characters with unitString and skips longer
     * ones, e.g. ["AB","ABCDEFG","CD"] gives "AB · CD". If no label qualifies, the default
     * insurance string is returned. A negative insuranceMax never counts down to zero, so it caps
     * nothing.
     */
    fun buildInsuranceText(
        info: FeedAdInfoBean, insuranceMax: Int = 3, unitString: String = " · "
    ): String {
        val sb = StringBuilder()
        var insuranceCount = insuranceMax
        if (info.insuranceInfo.isNotEmpty()) {
            info.insuranceInfo.forEach label@{
                // return@label only moves on to the next element; forEach still visits the rest of
                // the list.
                if (insuranceCount == 0) return@label
                if (it.length > 4) return@label
                sb.append("${it}$unitString")
                insuranceCount -= 1
            }
            var insuranceLabels = sb.toString()
            // Every appended label ends with unitString, so cutting at its last occurrence drops
            // the trailing separator. An empty builder fails this check and falls through to the
            // default.
            if (insuranceLabels.endsWith(unitString)) {
                return insuranceLabels.substringBeforeLast(unitString)
            }
        }
        val res = AbsPluginApplication.getInst().resources
        return res.getString(R.string.commodity_default_insurance_content)
    }

    /**
     * Joins the formatted sale count and the comment rate with a full-width bar when both qualify.
     * When only one qualifies it is returned alone, and when neither does the result is empty.
     */
    fun buildSalesText(info: FeedAdInfoBean): String {
        val salesText = if (info.saleCount > 0) {
            val res = AbsPluginApplication.getInst().resources
            val countStr = NumberFormatUtils.formatCountChinese(info.saleCount)
            res.getString(R.string.commodity_dale_count, countStr)
        } else {
            ""
        }
        // The rate must be above 1 here, whereas buildTagList accepts any positive rate.
        val commentRateText = if (info.commentRate > 1) {
            val res = AbsPluginApplication.getInst().resources
            res.getString(R.string.commodity_comment_rate, info.commentRate)
        } else {
            ""
        }
        return if (salesText.isNotBlank() && commentRateText.isNotBlank()) {
            "${salesText}｜${commentRateText}"
        } else {
            if (salesText.isNotBlank()) {
                salesText
            } else if (commentRateText.isNotBlank()) {
                commentRateText
            } else {
                ""
            }
        }
    }

    /**
     * Returns at most two tags. Coupon tags come first, then the billboard entry, then a single
     * filler tag if there is still room. A null bean gives an empty list.
     */
    fun buildTagList(
        bean: FeedAdInfoBean?, showDeliverFree: Boolean, showCommentRate: Boolean
    ): List<String> {
        val tags = mutableListOf<String>()
        if (bean == null) {
            return tags
        }
        // With two or more coupon tags, only the first two are returned, as a subList view of the
        // bean's list rather than a new list.
        if (bean.couponTags.size >= 2) {
            return bean.couponTags.subList(0, 2)
        }
        tags.addAll(bean.couponTags)
        // The billboard tag is title + "TOP" + rank, e.g. title "Hot" and rank 3 give "HotTOP3".
        if (bean.billboardTitle.isNotEmpty()) tags.add("${bean.billboardTitle}TOP${bean.billboardRank}")
        // At most one filler is added. Free delivery wins over comment rate, and each applies only
        // when its flag is set.
        if (tags.size < 2) {
            if (showDeliverFree && bean.isDeliverFree) {
                val res = AbsPluginApplication.getInst().resources
                tags.add(res.getString(R.string.commodity_deliver_free))
            } else if (showCommentRate && bean.commentRate > 0) {
                val res = AbsPluginApplication.getInst().resources
                tags.add(res.getString(R.string.commodity_comment_rate, bean.commentRate))
            }
        }
        return tags
    }

    /**
     * Uses the settings description when it is non-empty, otherwise the built-in default text.
     */
    fun getQrCodeDesc(): String {
        val settingsDesc = PluginSettings.inst().mQCNewStyleQRCodeDesc.get()
        return if (settingsDesc.isNullOrEmpty()) "抖音扫码抢购" else settingsDesc
    }

    /**
     * A non-empty settings text is returned as is. Otherwise isSpannable chooses between the
     * styled default from buildQrCodeDesc and the plain default resource string.
     */
    fun getQrCodeText(isSpannable: Boolean = true): CharSequence? {
        val qrCodeText = PluginSettings.inst().mQCStyle4567QRCodeDesc.get()
        return if (qrCodeText.isNullOrEmpty()) {
            if (isSpannable) {
                buildQrCodeDesc()
            } else {
                AbsPluginApplication.getInst().resources.getString(R.string.commodity_default_qrcode_desc)
            }
        } else {
            qrCodeText
        }
    }

    fun buildQrCodeDesc(): CharSequence {
        val textBuilder =
            SpannableTextBuilder.create(AbsPluginApplication.getInst().resources.getString(R.string.commodity_default_qrcode_desc_prefix))
        // The setting chooses fakeBold or bold for the builder before the suffix is appended.
        if (PluginSettings.inst().mQrCodeDescUseFakeBoldSpan.enable()) {
            textBuilder.fakeBold()
        } else {
            textBuilder.bold()
        }
        textBuilder.append(AbsPluginApplication.getInst().resources.getString(R.string.commodity_default_qrcode_desc_suffix))
        return textBuilder.build()
    }

    /**
     * Produces "来自 <shop>   店铺口碑 <score>分". Only the shop name and the score carry the white_70
     * color span; the fixed labels keep the view's own color.
     */
    fun buildShopInfo(info: FeedAdInfoBean): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder()
        // Names longer than nine characters are cut to nine plus "...", so a 15-character name
        // becomes 12 characters.
        val shopName = if (info.shopName.length > 9) {
            "${info.shopName.substring(0, 9)}..."
        } else {
            info.shopName
        }
        val shopNameBuilder = SpannableStringBuilder(shopName)
        shopNameBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(), R.color.white_70
                )
            ), 0, shopNameBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.append("来自 ")
        spanBuilder.append(shopNameBuilder)
        spanBuilder.append("   ")
        val shopScoreBuilder = SpannableStringBuilder("${info.shopScore}分")
        shopScoreBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(), R.color.white_70
                )
            ), 0, shopScoreBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.append("店铺口碑 ")
        spanBuilder.append(shopScoreBuilder)
        return spanBuilder
    }

    /**
     * Inflates the coupon layout with no parent, hides the prefix and divider, and shows only the
     * tag text. Layout params are set here because inflating with a null root leaves none; width
     * wraps content and height is taken in pixels.
     */
    fun createCouponView(context: Context, tag: String, height: Int): View {
        val tagView = LayoutInflater.from(context)
            .inflate(R.layout.e_commerce_live_commodity_coupon, null)
        tagView.findViewById<TextView>(R.id.coupon_prefix).visibility = View.GONE
        tagView.findViewById<ImageView>(R.id.coupon_divider).visibility = View.GONE
        tagView.findViewById<TextView>(R.id.coupon_tag).run {
            visibility = View.VISIBLE
            text = tag
        }
        tagView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            height
        )
        return tagView
    }

    /**
     * For brand shops with a non-null context, the name is prefixed by the brand logo, scaled to
     * width by height and drawn as an image span with the given padding. Otherwise the plain name
     * is returned, or empty text when the name is null.
     */
    fun buildBrandName(
        context: Context?,
        info: FeedAdInfoBean,
        width: Int,
        height: Int,
        paddingEnd: Int,
        fontPaddingTop: Int,
    ): CharSequence {
        return if (context != null && info.isBrandShop) {
            // The single space is the placeholder character that the image span covers at index 0
            // to 1.
            val brandNameSpan = SpannableStringBuilder(" ")
            val logoImageBitmap = BitmapFactory.decodeResource(
                context.resources, R.drawable.qc_brand_new_style_logo
            )
            val imageSpan = CenteredImageSpan(
                context, CenteredImageSpan.imageScale(logoImageBitmap, width, height),
                paddingEnd, fontPaddingTop
            )
            brandNameSpan.setSpan(
                imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            brandNameSpan.append(info.name)
            logoImageBitmap.recycle()
            brandNameSpan
        } else {
            info.name ?: ""
        }
    }

    /**
     * Picks one of three layouts: a range when both SKU prices are non-zero and differ, a coupon
     * price when couponPrice is positive, otherwise the discount price. Each price becomes integer
     * cents by rounding value times 100 before formatting, e.g. 19.99 becomes 1999.
     */
    fun buildPriceText(
        info: FeedAdInfoBean, spacing: Int, limitMax: List<Pair<Int, Int>>, liveLabel: Boolean
    ): CommodityCardConfig {
        val priceConfig = CommodityCardConfig.Builder().spacing(spacing)
            .sizes(limitMax)
            .apply {
                // Equal or zero SKU bounds fall through to the coupon or discount branch.
                if (info.skuMinPrice != 0.0 && info.skuMaxPrice != 0.0 && info.skuMaxPrice != info.skuMinPrice) {
                    // price range: show the lowest price with a suffix
                    price(Math.round(info.skuMinPrice.times(100)).let {
                        CommodityCardConfig.format(it)
                    })
                        .originPrice(Math.round(info.skuMinPrice.times(100)).let {
                            CommodityCardConfig.formatFraction(it)
                        }).subText("起").priceScale(31)
                } else if (info.couponPrice > 0) {
                    // coupon price, optionally followed by the market price
                    price(Math.round(info.couponPrice.times(100)).let {
                        CommodityCardConfig.format(it)
                    }).originPrice(Math.round(info.couponPrice.times(100)).let {
                        CommodityCardConfig.formatFraction(it)
                    }).priceText("券后价")
                    // Without liveLabel, the coupon branch sets no market price subText and no
                    // priceScale.
                    if (liveLabel) {
                        val marketPriceStr =
                            "${AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)}${
                                Math.round(info.marketPrice.times(
                                    100
                                )).let {
                                    CommodityCardConfig.format(it)
                                }
                            }"
                        // The market price is hidden when it equals discountPrice, even in this
                        // coupon branch.
                        subText(if (info.discountPrice == info.marketPrice) null else marketPriceStr)
                            .priceScale(30).iconSize(
                                ContextCompat.getColor(
                                    AbsPluginApplication.getInst(), R.color.white_50
                                )
                            )
                    }
                } else {
                    // discount price; the market price is shown only when it differs
                    val marketPriceStr =
                        "${AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)}${
                            Math.round(info.marketPrice.times(
                                100
                            )).let {
                                CommodityCardConfig.format(it)
                            }
                        }"
                    // The market price text is shown only when it differs from the discount price.
                    // The "活动价" label appears only with liveLabel and is empty otherwise.
                    price(
                        Math.round(info.discountPrice.times(100)).let {
                            CommodityCardConfig.format(it)
                        }).originPrice(Math.round(info.discountPrice.times(100)).let {
                        CommodityCardConfig.formatFraction(it)
                    }).subText(if (info.discountPrice == info.marketPrice) null else marketPriceStr)
                        .priceScale(30).iconSize(
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(), R.color.white_50
                            )
                        ).priceText(if (liveLabel) "活动价" else "")
                }
            }.build()
        return priceConfig
    }

    /**
     * Covers the whole string, from 0 to length, with a gradient span between the two insurance
     * info colors.
     */
    fun buildInsuranceSpan(info: String): SpannableString {
        return SpannableString(info).apply {
            setSpan(
                GradientSpan(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(), R.color.commodity_ad_card_insurance_info_color_start
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(), R.color.commodity_ad_card_insurance_info_color_end
                    ), true
                ), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
