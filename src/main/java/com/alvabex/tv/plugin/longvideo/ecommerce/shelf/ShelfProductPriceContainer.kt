/*
 * Shows a product's price row in a horizontal LinearLayout: the main price with enlarged integer
 * digits, an optional suffix (multi-SKU marker and/or price text), an optional struck-through
 * original price, and a sold count that appears only when the whole row fits. setSolidConfig must
 * run before bindProduct, or bindProduct returns without touching any view. bindProduct fills the
 * first three views at once, then posts a pass that adds up the widths and margins of the visible
 * views and checks the sum against containerWidthThreshold to decide the sold count. Colors come
 * from an optional ConfigurablePriceConfig, with resource colors as fallback.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.shelf

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.library.common.model.PriceInfo
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.log.FontCache

/**
 * 电商货架的价格容器
 */
class ShelfProductPriceContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * With attachToRoot true, inflate returns this container itself, so the findViewById lookups
     * below search the inflated children.
     */
    private val mRootView = LayoutInflater.from(context)
        .inflate(R.layout.layout_shelf_product_price_container, this, true)

    //当前价格
    private val mainPriceView = mRootView.findViewById<TextView>(R.id.tv_main_price)

    //当前价格后缀
    private val suffixView = mRootView.findViewById<TextView>(R.id.tv_price_suffix)

    //原价
    private val originPriceView = mRootView.findViewById<TextView>(R.id.tv_origin_price)

    //已售
    private val sellingCountView = mRootView.findViewById<TextView>(R.id.tv_selling_count)

    /**
     * The children sit left to right, which is the layout the width sum in bindProduct adds up.
     */
    init {
        orientation = HORIZONTAL
    }

    /**
     * Colors for one bind: pt1 colors the suffix, pt2 colors the original price and the sold
     * count, and each falls back to a resource color when no config is passed.
     */
    data class ConfigurablePriceConfig(
        val priceTextColor: Int,
        val suffixPt1TextColor: Int,
        val suffixPt2TextColor: Int
    )

    /**
     * priceTextSize.first is the dip size of the span over the integer digits, and second is the
     * view's sp size for the symbol and decimals; suffixTextSize is shared by the suffix, original
     * price and sold count.
     */
    data class SolidifiedPriceConfig(
        val containerWidthThreshold: Int,//容器的宽度
        val priceTextSize: Pair<Int, Int>,
        val suffixTextSize: Float,
        val priceMarginValue: Int,//主价格的底部间距
        val enableStrikeOriginPrice: Boolean
    )

    fun bindProduct(product: ProductInfo, colors: ConfigurablePriceConfig? = null) {
        /**
         * Either early return leaves whatever the previous bind displayed.
         */
        val priceConfig: PriceInfo = product.priceInfo ?: return
        val solidConfig = solidConfig ?: return
        val priceValue: String = CommodityCardConfig.PriceFormatter.formatPrice(priceConfig.priceValue)
        val priceDecimalValue: String =
            CommodityCardConfig.PriceFormatter.formatPriceDecimal(priceConfig.priceValue) ?: ""
        val priceText = AbsPluginApplication.getInst().resources.getString(R.string.price_symbol) +
                priceValue + priceDecimalValue

        val priceSpn = SpannableStringBuilder(priceText)
        /**
         * The span skips exactly one leading character, so it lines up only if price_symbol is one
         * character; priceValue "12" gives the span [1, 3), covering "12".
         */
        val startIndex = 1
        val endIndex = priceValue.length + 1
        priceSpn.setSpan(
            AbsoluteSizeSpan(solidConfig.priceTextSize.first, true),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mainPriceView.apply {
            setTextColor(colors?.priceTextColor ?: ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price))
            textSize = solidConfig.priceTextSize.second.toFloat()
            typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
            // The bottom margin is set only when the params are LinearLayout params; otherwise it
            // is skipped.
            val params = layoutParams as? LayoutParams
            params?.bottomMargin = solidConfig.priceMarginValue
            text = priceSpn
        }

        /**
         * No multi-SKU marker when maxPriceValue is 0 or equals priceValue; for example, price
         * 1990 with max 2990 shows the marker.
         */
        val multiSkuText = when (priceConfig.maxPriceValue) {
            0L, priceConfig.priceValue -> null
            else -> AbsPluginApplication.getInst().resources.getString(R.string.product_multi_sku_suffix)
        }

        val suffixPriceText = priceConfig.priceText
        /**
         * Each branch sets visibility explicitly, because a reused view may carry the state of an
         * earlier bind.
         */
        if (suffixPriceText.isNullOrEmpty()) {
            // Neither suffix part exists, so the view is hidden. The multi-SKU branch below sets
            // it visible again.
            if (multiSkuText.isNullOrEmpty()) {
                UIUtils.setViewVisibility(suffixView, View.GONE)
            } else {
                //多SKU
                UIUtils.setViewVisibility(suffixView, View.VISIBLE)
                suffixView.apply {
                    textSize = solidConfig.suffixTextSize
                    setTextColor(
                        colors?.suffixPt1TextColor
                            ?: ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price)
                    )
                    text = multiSkuText
                }
            }
        } else {
            UIUtils.setViewVisibility(suffixView, View.VISIBLE)
            suffixView.apply {
                textSize = solidConfig.suffixTextSize
                setTextColor(
                    colors?.suffixPt1TextColor
                        ?: ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price)
                )
                // With both parts present the text reads "<multiSku> | <priceText>"; otherwise
                // only priceText is shown.
                text = (if (multiSkuText.isNullOrEmpty()) "" else "$multiSkuText | ") + suffixPriceText
            }
        }

        //如果存在原价
        if (solidConfig.enableStrikeOriginPrice && priceConfig.regularPrice != 0L) {
            UIUtils.setViewVisibility(originPriceView, View.VISIBLE)
            val originPriceValue: String =
                CommodityCardConfig.PriceFormatter.formatPrice(priceConfig.regularPrice)
            val originPriceDecimalValue: String =
                CommodityCardConfig.PriceFormatter.formatPriceDecimal(priceConfig.regularPrice) ?: ""

            val originPriceText = AbsPluginApplication.getInst().resources.getString(R.string.product_origin_price_suffix) +
                    AbsPluginApplication.getInst().resources.getString(R.string.price_symbol) +
                    originPriceValue + originPriceDecimalValue
            val originSpn = SpannableStringBuilder(originPriceText)
            // The strike starts after the first two characters of the label, so the label stays
            // unstruck only if product_origin_price_suffix is two characters long.
            val strikeStartIndex = 2
            originSpn.setSpan(
                StrikethroughSpan(),
                strikeStartIndex, originPriceText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            originPriceView.apply {
                textSize = solidConfig.suffixTextSize
                setTextColor(
                    colors?.suffixPt2TextColor
                        ?: ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50)
                )
                text = originSpn
            }
        } else {
            UIUtils.setViewVisibility(originPriceView, View.GONE)
        }

        /**
         * Posting defers the check until after layout, so measuredWidth reflects the text set
         * above.
         */
        post {
            val salesText = AbsPluginApplication.getInst().resources.getString(R.string.shelf_product_selling_count) +
                    NumberFormatUtils.formatCountChinese(product.sellingCount)
            val prefixText = "| "
            val maxWidth = solidConfig.containerWidthThreshold
            // Hidden views count as zero width and zero margin; mainPriceView's own margins are
            // not counted.
            val powerWidth = mainPriceView.takeIf { it.visibility == View.VISIBLE }?.measuredWidth ?: 0
            val suffixLeftMargin = suffixView.takeIf { it.visibility == View.VISIBLE }
                ?.let { it.layoutParams as LayoutParams }?.leftMargin ?: 0
            val suffixWidth = suffixView.takeIf { it.visibility == View.VISIBLE }?.measuredWidth ?: 0
            val originPriceLeftMargin = originPriceView.takeIf { it.visibility == View.VISIBLE }
                ?.let { it.layoutParams as LayoutParams }?.leftMargin ?: 0
            val originPriceWidth = originPriceView.takeIf { it.visibility == View.VISIBLE }?.measuredWidth ?: 0
            // Read whether or not the count view is visible, since it would always occupy this
            // margin when shown.
            val countLeftMargin = (sellingCountView.layoutParams as LayoutParams).leftMargin
            // Measured with suffixView's paint because sellingCountView may be GONE and
            // unmeasured, and both views use suffixTextSize.
            val countWidth = suffixView.paint.measureText(prefixText + salesText)

            // For example, 60+4+30+4+50+4+40 = 192 against a threshold of 200 shows the count,
            // while a threshold of 190 hides it.
            if (powerWidth + suffixLeftMargin + suffixWidth + originPriceLeftMargin +
                originPriceWidth + countLeftMargin + countWidth <= maxWidth
            ) {
                //可以显示一行
                UIUtils.setViewVisibility(sellingCountView, View.VISIBLE)
                sellingCountView.apply {
                    textSize = solidConfig.suffixTextSize
                    setTextColor(
                        colors?.suffixPt2TextColor
                            ?: ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50)
                    )
                    text = prefixText + salesText
                }
            } else {
                UIUtils.setViewVisibility(sellingCountView, View.GONE)
                //不显示
            }
        }
    }

    /**
     * Kept per instance and reused by every later bindProduct until it is replaced.
     */
    private var solidConfig: SolidifiedPriceConfig? = null
    fun setSolidConfig(config: SolidifiedPriceConfig) {
        this.solidConfig = config
    }

}
