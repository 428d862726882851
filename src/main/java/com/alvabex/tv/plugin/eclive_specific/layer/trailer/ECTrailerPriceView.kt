/*
 * Renders a one-line price label from a TrailerPriceConfig as a single spanned string made of the
 * currency symbol, the price, the title, an optional subtitle and an optional tag, with spans that
 * size, colour, shift or strike through each run. setPriceText first asks findFittingSizes for a
 * size set whose measured width stays below config.position, trying every range with the tag and
 * then every range without it. When no ranges exist it falls back to the view's own text size. It
 * then builds the text with non-breaking gaps between runs, records their indices and attaches
 * spans at those indices, so the text layout and the span offsets must change together.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.trailer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.ReplacementSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.Gravity

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.ui.VUIUtils

class ECTrailerPriceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Non-breaking gap character placed between runs; each gap's width is later scaled by a
     * ScaleXSpan driven by a config margin, and its index marks where the next run starts.
     */
    private val separator = "\u00A0"

    /**
     * Scratch paint used only by findFittingSizes; its size and typeface carry over from one
     * measuring step to the next, so the order of assignments in the loop decides what each part
     * is measured with.
     */
    private val measurePaint: TextPaint = TextPaint()

    /**
     * May be null; in that case setPriceText adds no typeface span and the whole label keeps the
     * view's own typeface.
     */
    private val boldTypeface: Typeface? = FontCache.loadTypeface(context, "byte_number_bold.ttf")

    /**
     * One line, bottom gravity and no font padding, so the runs of different sizes sit on a single
     * line at the bottom of the view.
     */
    init {
        includeFontPadding = false
        gravity = Gravity.BOTTOM
        setSingleLine(true)
    }

    fun setPriceText(config: TrailerPriceConfig) {
        // With no ranges configured, every level uses the current text size, the subtitle gets no
        // dedicated size (0) and the tag may still be shown.
        val sizes: PriceTextSizeConfig = findFittingSizes(config, true) ?: let {
            val defaultSize = textSize.toInt()
            PriceTextSizeConfig(defaultSize, defaultSize, defaultSize, 0, true)
        }

        val builder = StringBuilder(config.priceSymbol)

        val firstLevelTextEnd: Int
        // For a symbol longer than one character, e.g. "AB", one gap goes before its last
        // character and another after it, giving "A_B_" with firstLevelTextEnd = 1 at the inner
        // gap. A one-character symbol gets no gaps, and firstLevelTextEnd stays -1.
        if (config.priceSymbol.length > 1) {
            firstLevelTextEnd = config.priceSymbol.length - 1
            builder.insert(firstLevelTextEnd, separator) // 将币种和金额之间拉开
            builder.append(separator) // 拉开价格和文案的距离
        } else {
            firstLevelTextEnd = -1
        }

        // For "A_B_" this is 3, the trailing gap; for a one-character symbol it is 0, the symbol
        // itself, which is why the second gap's scale span is only applied when firstLevelTextEnd
        // != -1.
        val priceStart = builder.length - 1 // 已经插入过币种了，所以需要减1
        builder.append(config.price)

        val secondLevelTextEnd = builder.length - 1 // 价格最后一个字符的下标

        val title = config.title
        // The title follows the price with no gap and is sized by the secondLevelSize span after
        // the price.
        if (!title.isNullOrEmpty()) {
            builder.append(title)
        }
        val subtitle = config.subtitle
        var thirdLevelTextEnd: Int = -1
        var subtitleStart: Int = -1
        if (!subtitle.isNullOrEmpty()) {
            builder.append(separator)
            subtitleStart = builder.length - 1
            builder.append(subtitle)
            // Holds the subtitle's length, not an end index; subtitle spans cover subtitleStart +
            // 1 up to subtitleStart + 1 + this length.
            thirdLevelTextEnd = subtitle.length
        }
        val tag = config.tag
        var fourthLevelTextStart = -1
        // The tag is only appended when findFittingSizes found room for it; otherwise
        // fourthLevelTextStart stays -1 and every tag span below is skipped.
        if (sizes.canHold) {
            if (!tag.isNullOrEmpty()) {
                builder.append(separator)
                fourthLevelTextStart = builder.length - 1
                builder.append(tag)
            }
        }
        val spannableStringBuilder = SpannableStringBuilder(builder)

        // Sizes the symbol part, stopping before priceStart, so the trailing gap is left to its
        // scale span. For a one-character symbol this range is empty, and the span on character 0
        // set further down sizes the symbol.
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(sizes.secondLevelSize), 0, priceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // priceStart为价格前一个字符，因此从priceStart+1开始
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(sizes.firstLevelSize), priceStart + 1, secondLevelTextEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A tag is present only when canHold was true, and thirdLevelSize is that range's offsets
        // entry, which is 0 when offsets is shorter than ranges; in that case the tag is sized
        // like the title.
        if (fourthLevelTextStart == -1 || sizes.thirdLevelSize == 0) {
            // 无第四行或不展示第四行
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(sizes.secondLevelSize), secondLevelTextEnd + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Subtitle override, used only when widths supplied a non-zero size for it; it is set
            // after the broader span so that it takes precedence.
            if (subtitleStart != -1 && sizes.decimalSuffixTextSize != 0) {
                if (thirdLevelTextEnd > 0) {
                    spannableStringBuilder.setSpan(
                        AbsoluteSizeSpan(sizes.decimalSuffixTextSize),
                        subtitleStart + 1,
                        subtitleStart + 1 + thirdLevelTextEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Set after the spans above, so the first character ends up at secondLevelSize.
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(sizes.secondLevelSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // The tag's own gap at fourthLevelTextStart is left out of both size spans, so its
            // width comes only from the marginRight scale span.
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(sizes.secondLevelSize), secondLevelTextEnd + 1, fourthLevelTextStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(sizes.thirdLevelSize), fourthLevelTextStart + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (subtitleStart != -1 && sizes.decimalSuffixTextSize != 0) {
                if (thirdLevelTextEnd > 0) {
                    spannableStringBuilder.setSpan(
                        AbsoluteSizeSpan(sizes.decimalSuffixTextSize),
                        subtitleStart + 1,
                        subtitleStart + 1 + thirdLevelTextEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(sizes.secondLevelSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 第一行：空格
        applyScaleSpan(firstLevelTextEnd, spannableStringBuilder, config.marginLeft.toFloat())
        // 第二行：空格
        applyScaleSpan(if (firstLevelTextEnd != -1) priceStart else -1, spannableStringBuilder, config.marginTop.toFloat())
        // 第三行：空格
        applyScaleSpan(subtitleStart, spannableStringBuilder, config.marginTop.toFloat())
        // 第四行：空格
        applyScaleSpan(fourthLevelTextStart, spannableStringBuilder, config.marginRight.toFloat())
        // 全部文字
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(config.priceColor),
            0,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 第一行：空格之前
        if (firstLevelTextEnd != -1) {
            // The characters before the inner symbol gap are drawn raised by firstLevelSize / 25
            // pixels, e.g. 2 px for a price size of 50; the ReplacementSpan draws this run itself,
            // so the colour is passed in again.
            spannableStringBuilder.setSpan(
                ShiftedColorSpan(sizes.firstLevelSize / 25f, config.priceColor),
                0,
                firstLevelTextEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 第三行：空格之后
        if (subtitleStart != -1 && !subtitle.isNullOrEmpty()) {
            // The subtitle gets the same upward shift as the leading symbol characters.
            spannableStringBuilder.setSpan(
                ShiftedColorSpan(sizes.firstLevelSize / 25f, config.priceColor),
                subtitleStart + 1,
                subtitleStart + 1 + subtitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 第四行，控件本身颜色、控件本身fontSize
        if (fourthLevelTextStart != -1) {
            // For fontSize 30 the tag is struck through and drawn in config.status, or in the
            // white_30 resource colour when status is 0. For 31 it is coloured the same way, with
            // priceColor as the fallback, and raised by firstLevelSize / 20. Any other value
            // leaves it in priceColor with no shift.
            when (config.fontSize) {
                30 -> {//划线价
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(if (config.status != 0) config.status else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30)),
                        fourthLevelTextStart + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.setSpan(
                        StrikethroughSpan(),
                        fourthLevelTextStart + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                31 -> {
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(if (config.status != 0) config.status else config.priceColor),
                        fourthLevelTextStart + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.setSpan(
                        ShiftedColorSpan(sizes.firstLevelSize / 20f, if (config.status != 0) config.status else config.priceColor),
                        fourthLevelTextStart + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // For the struck-through tag (fontSize 30) the bold face stops at the tag's gap, so the
        // tag keeps the view's typeface; otherwise the whole label uses the bold face.
        boldTypeface?.let {
            // 划线价部分不使用该字体
            if (config.fontSize == 30 && fourthLevelTextStart != -1) {
                spannableStringBuilder.setSpan(CustomTypefaceSpan(it), 0, fourthLevelTextStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                spannableStringBuilder.setSpan(CustomTypefaceSpan(it), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Set after the typeface span so the subtitle is drawn in the default font over the bold font.
        if (subtitleStart != -1) {
            // 选上面的字体之后, 强制subtitle为正文字体
            spannableStringBuilder.setSpan(CustomTypefaceSpan(Typeface.DEFAULT), subtitleStart + 1, subtitleStart + 1 + thirdLevelTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Each call builds and replaces the whole label; no span state is kept between calls.
        text = spannableStringBuilder
    }


    /**
     * Walks config.ranges in order and returns the first pair whose estimated width is below
     * config.position, so the order of the list sets the preference. range.first sizes the price
     * and range.second sizes the symbol and title; the same index picks the tag size from offsets
     * and the subtitle size from widths. Example: with position 300 and two ranges measuring 320
     * and 280, the second range is returned.
     */
    private fun findFittingSizes(config: TrailerPriceConfig, canHold: Boolean): PriceTextSizeConfig? {

        val sizes = config.ranges
        if (sizes.isNullOrEmpty()) {
            return null
        }
        if (config.position > 0) { // 计算宽度，取尽量大的size
            val sizeCount = sizes.size
            for (index in 0 until sizeCount) {
                val range = sizes[index]
                var tagTextSize = 0
                val tagTextSizeList = config.offsets
                // A missing entry leaves 0, meaning the tag is measured at whatever size the paint
                // already holds.
                if (tagTextSizeList != null && index >= 0 && tagTextSizeList.size > index) {
                    tagTextSize = tagTextSizeList[index]
                }
                var subTitleTagTextSize = 0
                val subTitleTextSizeList = config.widths
                if (subTitleTextSizeList != null && index >= 0 && subTitleTextSizeList.size > index) {
                    subTitleTagTextSize = subTitleTextSizeList[index]
                }
                var minWidth = 0f

                // 币种
                measurePaint.textSize = range.second.toFloat()
                // The symbol is measured with whatever typeface the paint still holds from the
                // previous iteration or call.
                minWidth += measurePaint.measureText(config.priceSymbol)
                // Fixed allowance for the symbol gaps: 12 dp when the symbol gets two gaps, 4 dp
                // otherwise.
                minWidth += VUIUtils.dp2px(if (config.priceSymbol.length > 1) 12f else 4f)
                // 标题
                val title = config.title
                if (!title.isNullOrEmpty()) {
                    measurePaint.typeface = Typeface.DEFAULT_BOLD
                    minWidth += measurePaint.measureText(title)
                }
                // 副标题
                val subtitle = config.subtitle
                if (!subtitle.isNullOrEmpty()) {
                    measurePaint.typeface = Typeface.DEFAULT_BOLD
                    // With no subtitle size for this index, the subtitle is measured at
                    // range.second.
                    if (subTitleTagTextSize != 0) {
                        measurePaint.textSize = subTitleTagTextSize.toFloat()
                    }
                    minWidth += measurePaint.measureText(subtitle)
                }
                if (canHold) {
                    // tag
                    val tag = config.tag
                    if (!tag.isNullOrEmpty()) {
                        // Without a tag size, the tag is measured at the size left by the subtitle
                        // step or at range.second; the 6 dp covers its gap.
                        if (tagTextSize != 0) {
                            measurePaint.textSize = tagTextSize.toFloat()
                        }
                        measurePaint.typeface = Typeface.DEFAULT
                        minWidth += measurePaint.measureText(tag)
                        minWidth += VUIUtils.dp2px(6f)
                    }
                }
                // The price is measured last, after the size and typeface changed by the subtitle
                // and tag steps are reset.
                measurePaint.textSize = range.first.toFloat()
                measurePaint.typeface = Typeface.DEFAULT_BOLD
                // 价格
                minWidth += measurePaint.measureText(config.price)
                // Strictly below position; an exact fit moves on to the next range.
                if (minWidth < config.position) {
                    // 未超栏
                    return PriceTextSizeConfig(range.first, range.second, tagTextSize, subTitleTagTextSize, canHold)
                }
                // 超栏了，下一组尺寸尝试
            }
        }
        val lastRange = sizes.last()
        // The nested call passes canHold false, so recursion goes at most one level deep; a
        // non-positive position also lands here, and the tag is then never shown.
        return if (canHold) findFittingSizes(config, false) // 降级到没有 tag 的方案
        else {
            // Last resort even though nothing fit: the last range, no tag size, and the last
            // widths entry as the subtitle size.
            val tagSize = config.widths?.lastOrNull() ?: 0
            PriceTextSizeConfig(lastRange.first, lastRange.second, 0, tagSize, false)
        }
    }

    /**
     * Scales the width of the single gap character at start by (scale + 1) / 10, e.g. a margin of
     * 9 gives normal width and 19 gives double width; -1 means that gap does not exist.
     */
    private fun applyScaleSpan(start: Int, builder: SpannableStringBuilder, scale: Float) {
        if (start == -1) return
        builder.setSpan(ScaleXSpan((scale + 1) / 10), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * firstLevelSize sizes the price, secondLevelSize the symbol and title, thirdLevelSize the tag
     * and decimalSuffixTextSize the subtitle; 0 in the last two means no dedicated size, and
     * canHold false keeps the tag out of the text.
     */
    private data class PriceTextSizeConfig(
        val firstLevelSize: Int,
        val secondLevelSize: Int,
        val thirdLevelSize: Int,
        val decimalSuffixTextSize: Int = 0,
        val canHold: Boolean = true
    )

    /**
     * Sets the typeface in both measuring and drawing, so the measured width matches what is
     * drawn.
     */
    private class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

        override fun updateDrawState(ds: TextPaint) {
            applyTypeface(ds)
        }

        override fun updateMeasureState(paint: TextPaint) {
            applyTypeface(paint)
        }

        /**
         * Styles the old typeface had but the new one lacks are faked: an old BOLD over a plain
         * new face gives fakeStyle BOLD and turns on fake bold, and a missing italic becomes a
         * -0.25 skew.
         */
        private fun applyTypeface(paint: Paint) {
            val oldStyle = paint.typeface?.style ?: 0
            val fakeStyle = oldStyle and typeface.style.inv()
            if (fakeStyle and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fakeStyle and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }

    /**
     * Draws its range itself in its own colour, raised by scale pixels from the baseline. The
     * width it reports is the paint's measured width of that range, truncated to an int, so the
     * text around it does not move.
     */
    class ShiftedColorSpan(private val scale: Float, private val color: Int) : ReplacementSpan() {

        /**
         * 此返回值表示当前文字显示时所占长度，该方法必须实现。
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return paint?.measureText(text, start, end)?.toInt() ?: 0
        }

        /**
         * 绘制文字时作用范围与getSize重合
         */
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            paint?.color = color
            canvas?.drawText(text!!, start, end, x, y - scale, paint)
        }
    }
}
