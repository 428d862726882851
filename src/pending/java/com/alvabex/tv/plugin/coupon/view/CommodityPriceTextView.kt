/*
 * Renders a commodity price as one single-line, span-styled string. setPriceText joins the prefix,
 * main price, suffix, tag and extra price with non-breaking spaces and records each separator's
 * index. It then uses those indices to attach size, scale, colour, vertical offset, strikethrough
 * and typeface spans. Sizes come from pickTextSizes, which measures the whole line with a shared
 * TextPaint against config.maxWidth(). The nested ReplacementSpans redraw their range at a shifted
 * baseline in a fixed colour, and CustomTypefaceSpan swaps in the loaded number font.
 */
package com.alvabex.tv.plugin.coupon.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.ReplacementSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.log.FontAssets

class CommodityPriceTextView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Separator between segments; each separator's index is where a ScaleXSpan narrows the gap.
     */
    private val nonBreakingSpace = "\u00A0"
    /**
     * Scratch paint used only for measuring in pickTextSizes; its size and typeface are reset for
     * every segment measured.
     */
    private val textPaint = TextPaint()
    /**
     * Loaded once per view; when null, no typeface span is set and the view's own font is used.
     */
    private val boldTypeface: Typeface? = FontAssets.loadTypeface(context, "byte_number_bold.ttf")

    /**
     * Without font padding and with bottom gravity, segments of different sizes share the view's
     * bottom edge. Single-line mode keeps the text in the one row that pickTextSizes measures.
     */
    init {
        includeFontPadding = false
        gravity = Gravity.BOTTOM
        setSingleLine(true)
    }

    /**
     * 设置价格文本
     *
     * 各段文字分别设置字号、颜色和字体
     */
    fun setPriceText(config: CommodityPrice) {
        // With no size options, all three levels fall back to the view's current textSize, so
        // every segment renders at one size.
        val sizeConfig = pickTextSizes(config) ?: run {
            textSize.toInt().let { size ->
                PriceTextSizeConfig(firstLevelSize = size, secondLevelSize = size, thirdLevelSize = size)
            }
        }
        val sb = StringBuilder(config.pricePrefix())
        val bigPriceOffset = if (config.pricePrefix().length > 1) {
            sb.length - 1
        } else {
            -1
        }
        if (config.pricePrefix().length > 1) {
            // 在前缀最后一个字符前插入间距
            sb.insert(sb.length - 1, "\u00A0")
        }
        // Index of the separator before the price; the price itself starts one past it.
        val mainPriceOffset = sb.length
        sb.append(nonBreakingSpace)
        sb.append(config.price())
        // Index of the price's last character, so the suffix starts at bigPriceEndSpaceOffset + 1.
        val bigPriceEndSpaceOffset = sb.length - 1
        val line = config.priceSuffix()
        if (!line.isNullOrEmpty()) {
            sb.append(line)
        }
        var tmpPriceOffsetStart = -1
        val tag = config.tagText()
        if (!tag.isNullOrEmpty()) {
            sb.append(nonBreakingSpace)
            // Records the separator's index rather than the tag's start; the tag begins one past
            // it.
            tmpPriceOffsetStart = sb.length - 1
            sb.append(tag)
        }
        var tmpPriceOffsetStart2 = -1
        val shoppingCartPrice = config.extraPrice()
        if (!shoppingCartPrice.isNullOrEmpty()) {
            sb.append(nonBreakingSpace)
            tmpPriceOffsetStart2 = sb.length - 1
            sb.append(shoppingCartPrice)
        }
        val priceText = SpannableStringBuilder(sb)
        // A prefixTextSize of -1 means no override, so the prefix falls back to the second-level
        // size. The span ends before the separator at mainPriceOffset.
        if (config.prefixTextSize() != -1) {
            priceText.setSpan(AbsoluteSizeSpan(config.prefixTextSize()), 0, mainPriceOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            priceText.setSpan(AbsoluteSizeSpan(sizeConfig.secondLevelSize), 0, mainPriceOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val bigPriceSizeSpan = AbsoluteSizeSpan(sizeConfig.firstLevelSize)
        priceText.setSpan(bigPriceSizeSpan, mainPriceOffset + 1, bigPriceEndSpaceOffset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The three-way split needs an extra price and a non-zero third size. pickTextSizes
        // returns zero when it falls back to the last option. The separator at
        // tmpPriceOffsetStart2 lies outside both spans.
        if (tmpPriceOffsetStart2 != -1 && sizeConfig.thirdLevelSize != 0 ) {
            val shoppingCartPriceSizeSpan = AbsoluteSizeSpan(sizeConfig.thirdLevelSize)
            val nonBigPriceSizeSpan = AbsoluteSizeSpan(sizeConfig.secondLevelSize)
            priceText.setSpan(nonBigPriceSizeSpan, bigPriceEndSpaceOffset + 1, tmpPriceOffsetStart2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceText.setSpan(shoppingCartPriceSizeSpan, tmpPriceOffsetStart2 + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val nonBigPriceSizeSpan = AbsoluteSizeSpan(sizeConfig.secondLevelSize)
            priceText.setSpan(nonBigPriceSizeSpan, bigPriceEndSpaceOffset + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Each call narrows only the one separator character at the given index. An index of -1,
        // for a missing segment, is skipped.
        applyScaleXSpan(bigPriceOffset, priceText, config.prefixSpaceScale())
        applyScaleXSpan(mainPriceOffset, priceText, config.priceSpaceScale())
        applyScaleXSpan(tmpPriceOffsetStart, priceText, config.priceSpaceScale())
        applyScaleXSpan(tmpPriceOffsetStart2, priceText, config.extraPriceSpaceScale())
        val priceSpan = ForegroundColorSpan(config.textColor())
        priceText.setSpan(priceSpan, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Raises the prefix characters before the inserted space by firstLevelSize / 25. For
        // example, a 50px price lifts them by 2px.
        if (bigPriceOffset != -1) {
            priceText.setSpan(ColoredOffsetSpan(sizeConfig.firstLevelSize / 25f, config.textColor()), 0, bigPriceOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (config.centerGravity()) {
            gravity = Gravity.CENTER
        }
        // ratio is prefix size over price size; for example, 30px over 60px gives 0.5. The span
        // covers the single character after the inserted space, or index 0 when there is no
        // inserted space.
        if (config.alignSymbolBaseline()) {
            val nonBigPriceSizePx = if (config.prefixTextSize() != -1) config.prefixTextSize() else sizeConfig.secondLevelSize
            val y = if (sizeConfig.firstLevelSize > 0) {
                nonBigPriceSizePx.toFloat() / sizeConfig.firstLevelSize
            } else {
                0f
            }
            priceText.setSpan(ColoredBaselineSpan(config.textColor(), y), bigPriceOffset + 1, bigPriceOffset + 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Lifts only the suffix characters, by the same firstLevelSize / 25 as the prefix.
        if (config.offsetPriceSuffix() && bigPriceEndSpaceOffset != -1 && !line.isNullOrEmpty()) {
            priceText.setSpan(ColoredOffsetSpan(sizeConfig.firstLevelSize / 25f, config.textColor()), bigPriceEndSpaceOffset + 1, bigPriceEndSpaceOffset + 1 + line.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (tmpPriceOffsetStart != -1 && !tag.isNullOrEmpty()) {
            priceText.setSpan(ColoredOffsetSpan(sizeConfig.firstLevelSize / 25f, config.textColor()), tmpPriceOffsetStart + 1, tmpPriceOffsetStart + 1 + tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Style 30 greys out and strikes through the extra price, using the white_30 resource when
        // extraPriceColor is 0. Style 31 recolours it and lifts it by firstLevelSize / 20. Other
        // styles leave it unstyled here.
        if (tmpPriceOffsetStart2 != -1) {
            when (config.extraPriceStyle()) {
                30 -> {
                    val strikePriceSpan = ForegroundColorSpan(
                        if (config.extraPriceColor() == 0) {
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30)
                        } else {
                            config.extraPriceColor()
                        }
                    )
                    priceText.setSpan(strikePriceSpan, tmpPriceOffsetStart2 + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    priceText.setSpan(StrikethroughSpan(), tmpPriceOffsetStart2 + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                31 -> {
                    val shoppingCartPriceSpan = ForegroundColorSpan(
                        if (config.extraPriceColor() == 0) {
                            config.textColor()
                        } else {
                            config.extraPriceColor()
                        }
                    )
                    priceText.setSpan(shoppingCartPriceSpan, tmpPriceOffsetStart2 + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    priceText.setSpan(ColoredOffsetSpan(sizeConfig.firstLevelSize / 20f,
                        if (config.extraPriceColor() == 0) {
                            config.textColor()
                        } else {
                            config.extraPriceColor()
                        }
                    ), tmpPriceOffsetStart2 + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        // When the extra price is excluded from the font, the bold font stops at its separator and
        // the extra price is forced to a normal style.
        boldTypeface?.let { tf ->
            if (tmpPriceOffsetStart2 != -1 && (config.extraPriceStyle() == 30 || !config.applyFontToExtraPrice())) {
                priceText.setSpan(CustomTypefaceSpan(tf), 0, tmpPriceOffsetStart2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceText.setSpan(StyleSpan(Typeface.NORMAL), tmpPriceOffsetStart2, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                priceText.setSpan(CustomTypefaceSpan(tf), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = priceText
    }

    /**
     * 依次尝试各组字号，返回第一组能放进最大宽度的字号，都放不下时取最后一组
     */
    private fun pickTextSizes(config: CommodityPrice): PriceTextSizeConfig? {
        // Each option is a (price size, secondary size) pair, tried in list order.
        val sizeOptions = config.textSizeOptions()
        if (sizeOptions.isNullOrEmpty()) {
            return null
        }
        // A maxWidth of zero or less skips measuring and goes straight to the last option.
        val target = config.maxWidth()
        if (target > 0) {
            sizeOptions.forEachIndexed { index, pair ->
                val thirdSize = config.thirdLevelSizes()?.takeIf { it.size > index && index >= 0 }?.get(index) ?: 0
                if (config.prefixTextSize() != -1) {
                    textPaint.textSize = config.prefixTextSize().toFloat()
                } else {
                    textPaint.textSize = pair.second.toFloat()
                }
                textPaint.typeface = Typeface.DEFAULT_BOLD
                var width = textPaint.measureText(config.pricePrefix())
                // Reserves 12dp for a multi-character prefix and 4dp otherwise, to leave room for
                // the separator spacing.
                width += VUIUtils.dp2px(if (config.pricePrefix().length > 1) 12f else 4f)
                val tag2 = config.priceSuffix()
                textPaint.textSize = pair.second.toFloat()
                if (!tag2.isNullOrEmpty()) {
                    textPaint.typeface = Typeface.DEFAULT_BOLD
                    width += textPaint.measureText(tag2)
                }
                val tagText = config.tagText()
                if (!tagText.isNullOrEmpty()) {
                    textPaint.typeface = Typeface.DEFAULT_BOLD
                    width += textPaint.measureText(nonBreakingSpace + tagText)
                }
                val tag3 = config.extraPrice()
                if (!tag3.isNullOrEmpty()) {
                    if (thirdSize != 0) {
                        textPaint.textSize = thirdSize.toFloat()
                    }
                    textPaint.typeface = Typeface.DEFAULT
                    width += VUIUtils.dp2px(6f) + textPaint.measureText(tag3)
                }
                // The main price is measured last, at the option's first size, in the platform's
                // default bold face.
                textPaint.textSize = pair.first.toFloat()
                textPaint.typeface = Typeface.DEFAULT_BOLD
                width += textPaint.measureText(config.price())
                // For example, with options [(60,30),(48,24)], a total of 420px against a target
                // of 400px rejects the first pair and tries 48/24.
                if (width < target) {
                    return PriceTextSizeConfig(firstLevelSize = pair.first, secondLevelSize = pair.second, thirdLevelSize = thirdSize)
                }
            }
        }
        // Returns the last pair when none fits. thirdLevelSize is 0 here, which turns off the
        // three-way size split in setPriceText.
        return sizeOptions.last().let { pair ->
            PriceTextSizeConfig(firstLevelSize = pair.first, secondLevelSize = pair.second, thirdLevelSize = 0)
        }
    }

    private fun applyScaleXSpan(offset: Int, text: SpannableStringBuilder, value: Float) {
        if (offset != -1) {
            // Scale is (value + 1) / 10; for example, a value of 4 gives 0.5, which halves the
            // character's width.
            text.setSpan(ScaleXSpan((value + 1) / 10), offset, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Draws its range in a fixed colour with the baseline raised by offset pixels, keeping the
     * natural text width.
     */
    class ColoredOffsetSpan(private val offset : Float, private val color : Int) : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return paint?.measureText(text, start, end)?.toInt() ?: 0
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            paint?.color = color
            canvas?.drawText(text, start, end, x, y - offset, paint)
        }
    }

    /**
     * Draws its range in a fixed colour at the line baseline scaled by ratio, so a large line can
     * hold a smaller-looking symbol position.
     */
    class ColoredBaselineSpan(private val color: Int, private val ratio: Float) : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return paint?.measureText(text, start, end)?.toInt() ?: 0
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            paint?.color = color
            val fmOffset = (paint?.fontMetrics?.leading ?: 0f) / 2
            // Adds half the font's leading plus 1dp to the scaled baseline. For example, with y =
            // 80 and ratio = 0.5, the baseline is 40 plus those small adjustments.
            val baseLine = y * ratio + fmOffset + VUIUtils.dp2px(1f)
            canvas?.drawText(text, start, end, x, baseLine, paint)
        }
    }

    /**
     * Pixel sizes for the main price, the prefix and secondary segments, and the extra price.
     */
    private data class PriceTextSizeConfig(
        val firstLevelSize : Int,
        val secondLevelSize : Int,
        val thirdLevelSize : Int
    )

    /**
     * Affects both measuring and drawing, so layout widths match the loaded font.
     */
    private class CustomTypefaceSpan(private val typeface : Typeface) : MetricAffectingSpan() {

        override fun updateDrawState(drawState: TextPaint) {
            applyTypeface(drawState)
        }

        override fun updateMeasureState(paint: TextPaint) {
            applyTypeface(paint)
        }

        private fun applyTypeface(paint : Paint) {
            val old = paint.typeface?.style ?: Typeface.NORMAL
            // 新字体不具备的样式用伪粗体/斜体补上
            val fake = old and typeface.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fake and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }
}
