/*
 * Holds the display settings for one commodity card (price text and symbol, price scale,
 * visibility flags, paddings, size and gap lists, price colour) and formats prices given in cents
 * into whole and fraction strings. Instances come only from Builder, which creates one config up
 * front and sends each call through the internal companion setters. Those setters clamp or reject
 * some values. Readers then use the plain getters. Gaps are accepted only when they match an
 * already set size list, so sizes must be set first. The many formatting names in PriceFormatter
 * and the companion all lead to the same three functions.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view

import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.max

/**
 * The constructor is private, so a config can only be obtained through Builder.build(), or be
 * changed later through the companion setters or setMaxCount.
 */
class CommodityCardConfig private constructor (){
    /**
     * The default "0" remains whenever price() is given null or an empty string.
     */
    private var price = "0"

    /**
     * This is read from resources when the object is created, so AbsPluginApplication must already
     * hold an instance before any Builder is made. The same holds for priceColor and the dp
     * paddings.
     */
    private var priceSymbol = AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)

    private var originPrice: String? = null

    /**
     * setPriceScale only accepts 30 or 31, so this is always one of those two values.
     */
    private var priceScale = 30

    /**
     * Nothing assigns this field, so it stays 30.
     */
    private var defaultPriceScale = 30

    /**
     * The default is -1. Both setMaxCount and Builder.maxCount store any value without checks.
     */
    private var maxCount = -1

    /**
     * Nothing assigns this field, so getExtraCount always returns 0.
     */
    private var extraCount = 0

    private var subText: String? = null

    private var showBadge = false

    private var showPrice = true

    private var showIcon = true

    private var paddingStart = VUIUtils.dp2px(8f)

    private var paddingEnd = 0

    private var paddingTop = VUIUtils.dp2px(8f)

    private var paddingBottom = VUIUtils.dp2px(8f)

    /**
     * setGaps compares the gap list's length against this list's length.
     */
    private var sizes: List<Pair<Int, Int>>? = null

    /**
     * When non-null, this list has the same length as sizes had when setGaps ran.
     */
    private var gaps: List<Int>? = null

    private var priceColor =
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price)

    /**
     * setSpacing clamps this value, so it is never negative.
     */
    private var spacing = 0

    private var showTag = false

    private var tagText: String? = null

    private var iconSize = 0

    private var label: String? = null

    private var showShop = false

    private var showCoupon = false

    private var showDivider = false

    fun getPrice(): String {
        return price
    }

    fun getPriceSymbol(): String {
        return priceSymbol
    }

    fun getOriginPrice(): String? {
        return originPrice
    }

    fun getPriceScale(): Int {
        return priceScale
    }

    fun getDefaultPriceScale(): Int {
        return defaultPriceScale
    }

    fun getMaxCount(): Int {
        return maxCount
    }

    /**
     * This is the only public mutator, and it can change the value even after build() has returned
     * the config.
     */
    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun getExtraCount(): Int {
        return extraCount
    }

    fun getSubText(): String? {
        return subText
    }

    fun isShowBadge(): Boolean {
        return showBadge
    }

    fun isShowPrice(): Boolean {
        return showPrice
    }

    fun isShowIcon(): Boolean {
        return showIcon
    }

    fun getPaddingStart(): Int {
        return paddingStart
    }

    fun getPaddingEnd(): Int {
        return paddingEnd
    }

    fun getPaddingTop(): Int {
        return paddingTop
    }

    fun getPaddingBottom(): Int {
        return paddingBottom
    }

    fun getSizes(): List<Pair<Int, Int>>? {
        return sizes
    }

    fun getGaps(): List<Int>? {
        return gaps
    }

    fun getPriceColor(): Int {
        return priceColor
    }

    fun getSpacing(): Int {
        return spacing
    }

    /** The width the price must fit in (px; 0 = no limit): the spacing. */
    val maxWidth: Int
        get() = spacing

    fun isShowTag(): Boolean {
        return showTag
    }

    fun getTagText(): String? {
        return tagText
    }

    fun getIconSize(): Int {
        return iconSize
    }

    fun getLabel(): String? {
        return label
    }

    fun isShowShop(): Boolean {
        return showShop
    }

    fun isShowCoupon(): Boolean {
        return showCoupon
    }

    fun isShowDivider(): Boolean {
        return showDivider
    }

    /** Names the callers use for the whole (yuan) and fraction (cents) parts of a price in cents. */
    object PriceFormatter {
        /**
         * The first four names return the whole part, and the next four return the plain fraction,
         * where 1950 gives "19" and ".50".
         */
        @JvmStatic fun formatPrice(price: Long?) = formatWhole(price)
        @JvmStatic fun formatInteger(price: Long?) = formatWhole(price)
        @JvmStatic fun mainPart(price: Long?) = formatWhole(price)
        @JvmStatic fun format(price: Long?) = formatWhole(price)
        @JvmStatic fun formatOriginPrice(price: Long?) = formatFraction(price)
        @JvmStatic fun formatDecimal(price: Long?) = formatFraction(price)
        @JvmStatic fun tailPart(price: Long?) = formatFraction(price)
        @JvmStatic fun formatAmount(price: Long?) = formatFraction(price)
        /**
         * Takes a non-null cent value and returns the trimmed fraction, so 1950 gives ".5" and
         * 1900 gives null.
         */
        @JvmStatic fun formatPriceDecimal(price: Long): String? = formatFractionOrNull(price)
    }

    companion object {
        // Other names the callers use for the same three formats.
        @JvmStatic fun formatPrice(price: Long?) = formatWhole(price)
        @JvmStatic fun formatYuan(price: Long?) = formatWhole(price)
        @JvmStatic fun formatIntegerPart(price: Long?) = formatWhole(price)
        @JvmStatic fun format(price: Long?) = formatWhole(price)
        @JvmStatic fun formatDecimal(price: Long?) = formatFraction(price)
        @JvmStatic fun formatOriginPrice(price: Long?) = formatFraction(price)
        /**
         * A null price gives null here, where formatDecimal would give an empty string.
         */
        @JvmStatic fun formatDecimalPart(price: Long?) = price?.let { formatFractionOrNull(it) }
        @JvmStatic fun formatPriceSuffix(price: Long?) = price?.let { formatFractionOrNull(it) }


        /**
         * Negative cents are clamped to 0 before integer division by 100. For example, 1999 gives
         * "19", 99 gives "0", -50 gives "0", and null gives "".
         */
        fun formatWhole(price: Long?): String {
            return if (price == null) {
                ""
            } else {
                ((if (price < 0) 0L else price) / 100).toString()
            }
        }

        /**
         * Returns the cents as a two-digit suffix, or "" when there are none. For example, 1905
         * gives ".05", 1950 gives ".50", 1900 gives "", and null gives "".
         */
        fun formatFraction(price: Long?): String {
            return if (price == null) {
                ""
            } else {
                // Kotlin's % keeps the dividend's sign, so for -150 this is -50. That fails the
                // check below and gives "".
                val fraction = (price % 100)
                if (fraction > 0) {
                    (if (fraction < 10) ".0" else ".") + fraction
                } else {
                    ""
                }
            }
        }

        /**
         * Works like formatFraction, but drops a trailing zero and returns null instead of "". For
         * example, 1950 gives ".5", 1905 gives ".05", 1999 gives ".99", and 1900 gives null.
         */
        fun formatFractionOrNull(price: Long): String? {
            val fraction = price % 100
            return if (fraction > 0) {
                val s = if (fraction < 10) ".0" else "."
                // A trailing zero is only dropped from 10 to 90. Values below 10 keep the ".0"
                // prefix, so 5 stays ".05".
                val r = if (fraction >= 10 && fraction % 10 == 0L) {
                    fraction / 10
                } else {
                    fraction
                }
                s + r.toString()
            } else {
                null
            }
        }

        /**
         * The fields are private, so Builder goes through these internal setters. A negative
         * spacing becomes 0, for example -4 stores 0.
         */
        internal fun setSpacing(bd: CommodityCardConfig, spacing: Int) {
            bd.spacing = max(0, spacing)
        }

        internal fun setSizes(bd: CommodityCardConfig, sizes: List<Pair<Int, Int>>?) {
            bd.sizes = sizes
        }

        internal fun setPriceSymbol(bd: CommodityCardConfig, symbol: String){
            bd.priceSymbol = symbol
        }

        internal fun setPrice(bd: CommodityCardConfig, price: String) {
            // An empty string is ignored, so the previous value, "0" by default, stays.
            if (price.length > 0) {
                bd.price = price
            }
        }

        internal fun setPriceScale(bd: CommodityCardConfig, scale: Int) {
            // Any other scale is silently dropped. For example, 29 keeps the current value, 30 by
            // default.
            if (scale in 30..31) {
                bd.priceScale = scale
            }
        }

        internal fun setGaps(bd: CommodityCardConfig, gaps: List<Int>?) {
            // A null list leaves the current gaps unchanged.
            if (gaps == null) return
            // When sizes is null, the right side is null and never equals an Int, so the gaps are
            // rejected. Sizes must be set first, with the same length.
            if (gaps.size == bd.sizes?.size) {
                bd.gaps = gaps
            }
        }

        internal fun setShowPrice(bd: CommodityCardConfig, showPrice: Boolean) {
            bd.showPrice = showPrice
        }

        internal fun setShowBadge(bd: CommodityCardConfig, showBadge: Boolean) {
            bd.showBadge = showBadge
        }

        internal fun setPriceColor(bd: CommodityCardConfig, color: Int) {
            bd.priceColor = color
        }

        internal fun setOriginPrice(bd: CommodityCardConfig, price: String?) {
            bd.originPrice = price
        }

        internal fun setShowTag(bd: CommodityCardConfig, show: Boolean) {
            bd.showTag = show
        }

        internal fun setIconSize(bd: CommodityCardConfig, size: Int) {
            bd.iconSize = size
        }

        internal fun setTagText(bd: CommodityCardConfig, text: String?) {
            bd.tagText = text
        }

        internal fun setShowIcon(bd: CommodityCardConfig, show: Boolean) {
            bd.showIcon = show
        }

        internal fun setPaddingStart(bd: CommodityCardConfig, padding: Int) {
            bd.paddingStart = padding
        }

        internal fun setSubText(bd: CommodityCardConfig, price: String?) {
            bd.subText = price
        }

        internal fun setShowShop(bd: CommodityCardConfig, show: Boolean) {
            bd.showShop = show
        }

        internal fun setPaddingEnd(bd: CommodityCardConfig, padding: Int) {
            bd.paddingEnd = padding
        }

        internal fun setLabel(bd: CommodityCardConfig, label: String?) {
            bd.label = label
        }

        internal fun setShowCoupon(bd: CommodityCardConfig, show: Boolean) {
            bd.showCoupon = show
        }

        internal fun setPaddingTop(bd: CommodityCardConfig, padding: Int) {
            bd.paddingTop = padding
        }

        internal fun setShowDivider(bd: CommodityCardConfig, show: Boolean) {
            bd.showDivider = show
        }
    }

    class Builder {

        /**
         * A single instance is created with the builder and filled in place by every call.
         */
        private val target = CommodityCardConfig()

        /**
         * A negative value is stored as 0, and maxWidth reads back this same field.
         */
        fun spacing(spacing: Int): Builder {
            setSpacing(target, spacing)
            return this
        }

        /** The width the price must fit in; the same as spacing. */
        fun maxWidth(width: Int): Builder = spacing(width)

        fun sizes(sizes: List<Pair<Int, Int>>?): Builder {
            setSizes(target, sizes)
            return this
        }

        /**
         * Replaces the symbol with the given text followed by the resource symbol. A null or empty
         * argument leaves the default symbol unchanged.
         */
        fun priceText(price: String?): Builder {
            if (!price.isNullOrEmpty()) {
                setPriceSymbol(target , price + AbsPluginApplication.getInst().resources.getString(R.string.price_symbol))
            }
            return this
        }

        /**
         * A null price is skipped here, and an empty one is skipped in setPrice, so the previous
         * value stays.
         */
        fun price(price: String?): Builder {
            if (price != null) {
                setPrice(target, price)
            }
            return this
        }

        fun originPrice(price: String?): Builder {
            setOriginPrice(target, price)
            return this
        }

        fun tagText(text: String?): Builder {
            setTagText(target, text)
            return this
        }

        fun subText(price: String?): Builder {
            setSubText(target, price)
            return this
        }

        fun priceScale(scale: Int): Builder {
            setPriceScale(target, scale)
            return this
        }

        fun label(label: String?): Builder {
            setLabel(target, label)
            return this
        }

        fun showPrice(show: Boolean): Builder {
            setShowPrice(target, show)
            return this
        }

        fun showBadge(show: Boolean): Builder {
            setShowBadge(target, show)
            return this
        }

        fun showTag(show: Boolean): Builder {
            setShowTag(target, show)
            return this
        }

        /**
         * Call this after sizes(), with a list of the same length, or the call has no effect.
         */
        fun gaps(gaps: List<Int>?): Builder {
            setGaps(target, gaps)
            return this
        }

        fun priceColor(color: Int): Builder {
            setPriceColor(target, color)
            return this
        }

        fun iconSize(size: Int): Builder {
            setIconSize(target, size)
            return this
        }

        fun showIcon(show: Boolean): Builder {
            setShowIcon(target, show)
            return this
        }

        fun paddingStart(padding: Int): Builder {
            setPaddingStart(target, padding)
            return this
        }

        fun showShop(show: Boolean): Builder {
            setShowShop(target, show)
            return this
        }

        fun paddingEnd(padding: Int): Builder {
            setPaddingEnd(target, padding)
            return this
        }

        fun showCoupon(show: Boolean): Builder {
            setShowCoupon(target, show)
            return this
        }

        fun paddingTop(padding: Int): Builder {
            setPaddingTop(target, padding)
            return this
        }

        fun showDivider(show: Boolean): Builder {
            setShowDivider(target, show)
            return this
        }

        fun maxCount(count: Int): Builder {
            // This writes the private field directly, with no range check.
            target.maxCount = count
            return this
        }

        /**
         * Returns the builder's own instance rather than a copy, so later builder calls still
         * change a config that has already been built, and repeated calls return the same object.
         */
        fun build(): CommodityCardConfig {
            return target
        }
    }
}
