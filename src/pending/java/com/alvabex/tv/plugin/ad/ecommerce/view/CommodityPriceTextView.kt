/*
 * Builds a single-line, bottom-aligned price label from a PriceConfig. setPriceText joins the
 * config's text pieces with non-breaking-space separators and records where each piece starts. It
 * then lays size, color, horizontal-scale, raise, strikethrough and typeface spans over those
 * positions. Font sizes come from measureSizeConfig, which picks the first size level whose
 * measured total width fits the configured maximum, and otherwise falls back to the last level or
 * to the view's current text size. ColoredReplacementSpan draws a range raised above the baseline
 * in a fixed color, and ByteNumberTypefaceSpan swaps in the bundled font while imitating bold or
 * italic the font lacks.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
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

/**
 * 同一个 TextView 展示多个不同字体大小的文字，
 * 文字底部对齐，只支持单行展示，不支持多行
 */
class CommodityPriceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Every gap between pieces is this one character, so applyScaleX can widen or narrow a gap
     * with a span on that single index.
     */
    private val spaceSeparator = "\u00a0"
    /**
     * Scratch paint reused by measureSizeConfig; its size and typeface are set again before each
     * measurement, so nothing carries over between calls.
     */
    private val textPaint = TextPaint()
    /**
     * Loaded from assets once per view and used only through ByteNumberTypefaceSpan, and only when
     * numberFontEnabled is set.
     */
    private val byteNumberTypeface =
        Typeface.createFromAsset(context.assets, "font/byte_number_bold.ttf")

    /**
     * The spans built in setPriceText assume this single-line, bottom-aligned layout without font
     * padding; the class comment says multi-line text is not supported.
     */
    init {
        // 去掉字体内边距
        includeFontPadding = false
        // 底部对齐
        gravity = Gravity.BOTTOM
        // 单行展示
        setSingleLine(true)
    }

    /**
     * Replaces the whole text on each call. Worked layout: mainText "ab", decimalText "99",
     * subText "x" and tagText "yz" give a, sep, b, sep, 9, 9, sep, x, sep, y, z. That puts
     * symbolStartIndex at 1, primaryStartIndex at 3, primaryEndIndex at 5, subStartIndex at 6 and
     * tagStartIndex at 8, with length 11; every later span is placed from these indexes.
     */
    fun setPriceText(config: PriceConfig) {
        // Without size levels every tier uses the current textSize in pixels, truncated to Int.
        // thirdLevelSize is then non-zero, so a tag gets that size as well.
        val sizeConfig = measureSizeConfig(config) ?: PriceTextSizeConfig(
            textSize.toInt(), textSize.toInt(), textSize.toInt()
        )

        val textBuilder = StringBuilder(config.mainText)

        // 货币符号：在最后一个字符前插入分隔
        val symbolStartIndex = if (config.mainText.length > 1) {
            // The separator goes before the last character of mainText, and its index also ends
            // the raised range drawn by ColoredReplacementSpan below. A one-character or empty
            // mainText gets no separator and -1.
            val insertIndex = config.mainText.length - 1
            textBuilder.insert(insertIndex, spaceSeparator)
            insertIndex
        } else -1

        // 价格主体
        textBuilder.append(spaceSeparator)
        // Index of the separator itself. The large size starts one past it, so the separator keeps
        // the view's default size and carries only the primaryScale scaling.
        val primaryStartIndex = textBuilder.length - 1
        textBuilder.append(config.decimalText)
        // Index of the last decimal character. With an empty decimalText this equals
        // primaryStartIndex, and the large-size span below becomes empty.
        val primaryEndIndex = textBuilder.length - 1
        // middleText has no index of its own; it sits after primaryEndIndex, so it takes the
        // second-level size like the description.
        if (!config.middleText.isNullOrEmpty()) {
            textBuilder.append(config.middleText)
        }

        // 描述
        val subStartIndex: Int
        if (!config.subText.isNullOrEmpty()) {
            textBuilder.append(spaceSeparator)
            // Points at the separator, not the text; -1 marks an absent description for
            // applyScaleX and the checks below.
            subStartIndex = textBuilder.length - 1
            textBuilder.append(config.subText)
        } else subStartIndex = -1

        // 标签
        val tagStartIndex: Int
        if (!config.tagText.isNullOrEmpty()) {
            textBuilder.append(spaceSeparator)
            // Like subStartIndex, this points at the tag's separator, and -1 means no tag.
            tagStartIndex = textBuilder.length - 1
            textBuilder.append(config.tagText)

        } else tagStartIndex = -1

        val builder = SpannableStringBuilder(textBuilder)

        // 货币符号 字体小一点
        builder.setSpan(
            AbsoluteSizeSpan(sizeConfig.secondLevelSize),
            0, primaryStartIndex, SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 价格主体 字体大一点
        builder.setSpan(
            AbsoluteSizeSpan(sizeConfig.firstLevelSize),
            primaryStartIndex + 1, primaryEndIndex + 1, SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 描述 小
        if (tagStartIndex != -1 && sizeConfig.thirdLevelSize != 0) {
            // 标签单独使用第三级字号
            builder.setSpan(
                AbsoluteSizeSpan(sizeConfig.secondLevelSize),
                primaryEndIndex + 1, tagStartIndex, SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // With the example indexes the second-level span covers 6 to 8 and this one 9 to 11,
            // so the tag separator at 8 keeps the default size. A thirdLevelSize of 0, which
            // measureSizeConfig returns when no level fits, sends the tag to the else branch at
            // the second-level size.
            builder.setSpan(
                AbsoluteSizeSpan(sizeConfig.thirdLevelSize),
                tagStartIndex + 1, textBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE
            )

        } else {
            builder.setSpan(
                AbsoluteSizeSpan(sizeConfig.secondLevelSize),
                primaryEndIndex + 1, textBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Each scale span covers only the one separator character at the given index. applyScaleX
        // turns scale s into the factor (s + 1) / 10, so 9 keeps natural width and 4 halves it.
        // The description separator reuses primaryScale.
        applyScaleX(symbolStartIndex, builder, config.separatorScale)
        applyScaleX(primaryStartIndex, builder, config.primaryScale)
        applyScaleX(subStartIndex, builder, config.primaryScale)
        applyScaleX(tagStartIndex, builder, config.tagScale)

        // Base color for the whole text; ranges under ColoredReplacementSpan are painted with the
        // color passed to that span instead.
        builder.setSpan(ForegroundColorSpan(config.textColor), 0, textBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        if (symbolStartIndex != -1) {
            // Raises the characters before the symbol separator by firstLevelSize / 25 pixels, for
            // example 2 for a first-level size of 50, and draws them in textColor.
            builder.setSpan(
                ColoredReplacementSpan(
                    sizeConfig.firstLevelSize / 25f,
                    config.textColor
                ), 0, symbolStartIndex, SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 描述文字上移绘制
        if (subStartIndex != -1 && !config.subText.isNullOrEmpty()) {
            // Gives the description the same raise, covering exactly subText's characters after
            // its separator.
            builder.setSpan(
                ColoredReplacementSpan(
                    sizeConfig.firstLevelSize / 25f,
                    config.textColor
                ), subStartIndex + 1, subStartIndex + 1 +  config.subText.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        if (tagStartIndex != -1) {
            // Tag treatment by styleType: 30 adds a color and strikethrough, 31 adds a color and a
            // raise, and any other value leaves the tag with the base color and sizes.
            when  (config.styleType) {
                // 划线价
                30 -> {
                    // An alternateColor of 0 counts as not given, so the white_30 resource color
                    // is used.
                    val color = when {
                        // 未传递颜色时使用 white_30
                        config.alternateColor == 0 -> ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30)
                        else -> config.alternateColor
                    }
                    builder.setSpan(
                        ForegroundColorSpan(color), tagStartIndex + 1, textBuilder.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        StrikethroughSpan(), tagStartIndex + 1, textBuilder.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                31 -> {
                    val color = when {
                        // 未传递颜色，默认与主体文字同色
                        config.alternateColor == 0 -> config.textColor
                        else -> config.alternateColor
                    }
                    builder.setSpan(
                        ForegroundColorSpan(color), tagStartIndex + 1, textBuilder.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Raises the tag by firstLevelSize / 20, for example 2.5 px for size 50, and
                    // paints it in the chosen color, because the replacement span sets its own
                    // paint color.
                    builder.setSpan(
                        ColoredReplacementSpan(
                            sizeConfig.firstLevelSize / 20f, color
                        ), tagStartIndex + 1, textBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        // The bundled font covers the whole text unless a style-30 tag is present. In that case it
        // stops at the tag separator, and the tag range gets a normal StyleSpan. With
        // numberFontEnabled false, neither branch runs.
        if ((config.styleType == 30 && tagStartIndex != -1).not() &&
            config.numberFontEnabled) {
            builder.setSpan(
                ByteNumberTypefaceSpan(byteNumberTypeface),
                0, textBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (config.numberFontEnabled) {
            builder.setSpan(
                ByteNumberTypefaceSpan(byteNumberTypeface),
                0, tagStartIndex, SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                StyleSpan(Typeface.NORMAL), tagStartIndex, textBuilder.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        text = builder
    }

    /**
     * Each sizeLevels entry pairs the first-level size (decimalText) with the second-level size
     * (mainText, middleText, subText), and thirdLevels gives an optional tag size at the same
     * index. Example: levels (40, 20) and (32, 16), thirdLevels 14 and 12, maxWidth 300. If the
     * first set measures 320 it is skipped; if the second measures 250, (32, 16, 12) is returned.
     */
    private fun measureSizeConfig(config: PriceConfig): PriceTextSizeConfig? {
        if (config.sizeLevels.isNullOrEmpty()) {
            return null
        }
        // A maxWidth of 0 or less skips measuring and goes straight to the last level.
        if (config.maxWidth > 0) {
            // 依次测量各级字号，取第一组能放下的
            for (index in config.sizeLevels.indices) {
                val levelSize = config.sizeLevels[index]
                // This is 0 when thirdLevels is null or shorter than sizeLevels; the tag is then
                // measured at the second-level size.
                val maxSize = config.thirdLevels?.getOrNull(index) ?: 0

                var measureTextWidth = 0f
                textPaint.textSize = levelSize.second.toFloat()
                textPaint.typeface = Typeface.DEFAULT_BOLD

                // 货币符号
                measureTextWidth += textPaint.measureText(config.mainText)
                // Fixed allowance for the separator gaps instead of measuring them: 12dp when
                // mainText gets an inner separator, 4dp otherwise. The tag adds another 6dp below.
                measureTextWidth += VUIUtils.dp2px(if (config.mainText.length > 1) 12f else 4f)

                // 中文
                if (!config.middleText.isNullOrEmpty()) {
                    textPaint.typeface = Typeface.DEFAULT_BOLD
                    measureTextWidth += textPaint.measureText(config.middleText)
                }

                // 描述
                if (!config.subText.isNullOrEmpty()) {
                    textPaint.typeface = Typeface.DEFAULT_BOLD
                    measureTextWidth += textPaint.measureText(config.subText)
                }

                // 标签
                if (!config.tagText.isNullOrEmpty()) {
                    if (maxSize != 0) {
                        textPaint.textSize = maxSize.toFloat()
                    }
                    textPaint.typeface = Typeface.DEFAULT
                    measureTextWidth += textPaint.measureText(config.tagText)
                    measureTextWidth += VUIUtils.dp2px(6f)
                }

                // 价格
                textPaint.textSize = levelSize.first.toFloat()
                textPaint.typeface = Typeface.DEFAULT_BOLD
                // Measured last, after the paint size is switched back to the first level.
                measureTextWidth += textPaint.measureText(config.decimalText)

                // 总宽度小于最大宽度时使用这一组字号
                if (measureTextWidth < config.maxWidth) {
                    // The test is strict, so a total equal to maxWidth moves on to the next level.
                    return PriceTextSizeConfig(levelSize.first, levelSize.second, maxSize)
                }
            }
        }
        // 都放不下时取最后一组
        val level = config.sizeLevels.last()
        // The last level comes back with a third size of 0, so setPriceText sizes any tag at the
        // second level.
        return PriceTextSizeConfig(level.first, level.second, 0)
    }

    private fun applyScaleX(
        index: Int,
        builder: SpannableStringBuilder,
        scale: Float
    ) {
        // -1 marks a piece that has no separator, so no span is added.
        if (index == -1) {
            return
        }
        builder.setSpan(
            ScaleXSpan((scale + 1) / 10), index, index + 1,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 文字大小等级
     */
    private data class PriceTextSizeConfig constructor(
        val firstLevelSize: Int, val secondLevelSize: Int, val thirdLevelSize: Int
    )

    /**
     * 自定义颜色偏移 span
     */
    class ColoredReplacementSpan(
        /**
         * 文字向上偏移
         */
        private val bottomOffset: Float, private val color: Int
    ) : ReplacementSpan() {

        /**
         * The width is the paint's measure of the covered range, so the replaced text keeps its
         * normal advance; fm is left unchanged.
         */
        override fun getSize(
            paint: Paint, text: CharSequence?,
            start: Int, end: Int, fm: Paint.FontMetricsInt?
        ): Int {
            return paint?.measureText(text, start, end)?.toInt() ?: 0
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?,
            start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            // Sets the color on the passed paint, then draws at baseline y minus bottomOffset,
            // which moves the text up. top and bottom are not used.
            paint?.color = color
            canvas?.drawText(text, start, end, x, (y - bottomOffset), paint)
        }
    }


    /**
     * As a MetricAffectingSpan it is applied both when measuring and when drawing, so widths match
     * the font that is drawn.
     */
    private class ByteNumberTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

        override fun updateDrawState(drawState: TextPaint) {
            applyTypeface(drawState)
        }

        override fun updateMeasureState(paint: TextPaint) {
            applyTypeface(paint)
        }

        private fun applyTypeface(paint: Paint) {
            // These are the style bits the paint's current typeface asks for that the new typeface
            // lacks. Example: a bold paint (style 1) with a regular font (style 0) gives 1, so
            // bold is faked; bits the font already has are dropped.
            val styleToApply = (paint.typeface?.style ?: 0) and typeface.style.inv()
            if (styleToApply and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }

            if (styleToApply and Typeface.ITALIC != 0) {
                // A negative horizontal skew slants the glyphs to imitate italic.
                paint.textSkewX = -0.25f
            }

            paint.typeface = typeface
        }
    }
}
