/*
 * Holds display settings for a trailer price view. Instances are made only by chaining
 * TrailerPriceConfigBuilder calls and then calling build(). Several private setters silently drop
 * out-of-range input and keep the previous value. withRanges must run before withOffsets and
 * withWidths, because those lists are only kept when their size matches ranges. The fixed margins,
 * the price symbol and the price colour are read when the config is constructed.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.trailer

import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils

 class TrailerPriceConfig private constructor() {
    /**
     * 商品类型
     */
    var status = 0
        /**
         * Zero or negative input is stored as 0, e.g. -3 becomes 0 while 5 stays 5.
         */
        private set(value) {
            field = if (value <= 0) {
                0
            } else {
                value
            }
        }

    /**
     * 商品现价
     */
    var price = "0"
        private set(value) {
            // An empty string is ignored, so price keeps "0" or the last non-empty value.
            if (value.isNotEmpty()) {
                field = value
            }
        }

    /**
     * 票价
     */
    var title: String? = null
        private set

    /**
     * 票
     */
    var subtitle: String? = null
        private set

    /**
     * TAG
     */
    var tag: String? = null
        private set

    /**
     * TAG距离PriceView左侧的切割位置
     */
    var offsets: List<Int>? = null
        /**
         * If ranges is still null the size check fails, so offsets given before withRanges are
         * dropped; a null value never clears an earlier list.
         */
        private set(value) {
            // 数量需与ranges一致
            if (value != null && value.size == ranges?.size) {
                field = value
            }
        }

    /**
     * PriceView左边距离屏幕margin
     */
    val marginLeft = VUIUtils.dp2px(8f)

    /**
     * PriceView与顶部的距离
     */
    val marginTop = VUIUtils.dp2px(4f)

    /**
     * PriceLayer位置
     */
    var position = 0
        private set

    /**
     * 距离PriceView右边的距离
     */
    val marginRight = VUIUtils.dp2px(8f)

    /**
     * 字号
     */
    var fontSize = 30
        private set(value) {
            // Only 30 or 31 are kept; 28 or 32 leave the previous size, which starts at 30.
            if (value in 30..31) {
                field = value
            }
        }

    /**
     * Read from the plugin application when the config is created, so that application instance
     * must already exist when the builder is made.
     */
    val priceSymbol = AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)

    val priceColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price)

    var widths: List<Int>? = null
        /**
         * Same rule as offsets: two ranges accept exactly two widths, and anything else, including
         * null, leaves the old value.
         */
        private set(value) {
            // 数量需与ranges一致
            if (value != null && value.size == ranges?.size) {
                field = value
            }
        }

    var ranges: List<Pair<Int, Int>>? = null
        private set

    /**
     * Wraps one config created up front; each with call writes into it and returns the builder,
     * and build returns that same instance, so later calls on the builder still change an already
     * built config.
     */
    class TrailerPriceConfigBuilder {

        private val config = TrailerPriceConfig()

        fun withStatus(status: Int): TrailerPriceConfigBuilder {
            config.status = status
            return this
        }

        fun withPosition(position: Int): TrailerPriceConfigBuilder {
            config.position = position
            return this
        }

        fun withFontSize(fontSize: Int): TrailerPriceConfigBuilder {
            config.fontSize = fontSize
            return this
        }

        fun withTag(tag: String?): TrailerPriceConfigBuilder {
            config.tag = tag
            return this
        }

        fun withPriceText(priceText: String?): TrailerPriceConfigBuilder {
            // Null text leaves price unchanged; empty text is also dropped by the price setter.
            priceText?.let {
                config.price = it
            }
            return this
        }

        fun withOffsets(offsets: List<Int>?): TrailerPriceConfigBuilder {
            config.offsets = offsets
            return this
        }

        fun withWidths(widths: List<Int>?): TrailerPriceConfigBuilder {
            config.widths = widths
            return this
        }

        fun withTitle(title: String?): TrailerPriceConfigBuilder {
            config.title = title
            return this
        }

        fun withSubtitle(subtitle: String?): TrailerPriceConfigBuilder {
            config.subtitle = subtitle
            return this
        }

        /**
         * Call this before withOffsets and withWidths, since their setters compare against the
         * size of ranges at the moment they run.
         */
        fun withRanges(ranges: List<Pair<Int, Int>>?): TrailerPriceConfigBuilder {
            config.ranges = ranges
            return this
        }

        fun build() = config
    }

    companion object
}
