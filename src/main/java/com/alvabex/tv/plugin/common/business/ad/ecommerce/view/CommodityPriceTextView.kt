/*
 * Renders a single-line commodity price as one styled string: a currency symbol, the price, an
 * optional original price, a tag, sub text and a label. Non-breaking spaces separate these parts,
 * and their widths are set with scale spans. setPriceText first asks pickTextSizeConfig for a pair
 * of font sizes that keeps the measured row narrower than the configured spacing. It then builds
 * the string, records the index of each separator, and layers size, padding, color, offset,
 * strikethrough and typeface spans on those ranges before assigning the text. Two ReplacementSpan
 * subclasses draw their own ranges: one raised by a pixel offset, one at a baseline scaled from
 * the line's baseline.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view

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
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * Each call to setPriceText builds a new SpannableStringBuilder and assigns it, so no span from an
 * earlier config survives.
 */
class CommodityPriceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Non-breaking space placed between parts; every recorded index points at one of these, and a
     * ScaleXSpan on that single character turns it into padding of a chosen width.
     */
    private val separator = "\u00A0"
    /**
     * Reused for every candidate in pickTextSizeConfig; text size and typeface are set again
     * before each measureText, so nothing from one measurement leaks into the next.
     */
    private val measurePaint = TextPaint()
    /**
     * When this is null, setPriceText adds no typeface or style spans at all.
     */
    private val boldTypeface: Typeface?

    init {
        boldTypeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
        // Without font padding and with bottom gravity, the mixed-size row sits against the view's
        // bottom edge; single-line keeps it from wrapping.
        includeFontPadding = false
        gravity = Gravity.BOTTOM
        setSingleLine(true)
    }

    /**
     * Example layout: symbol "AB", price "99", tag "T" give A, separator, B, separator, 99,
     * separator, T, with iconIndex 1, priceStartIndex 3, priceEndIndex 5, tagStartIndex 6 and
     * length 8.
     */
    fun setPriceText(config: CommodityCardConfig) {
        // With no sizes in the config, all three levels fall back to the view's current text size
        // in pixels, so thirdLevelSize is nonzero unless textSize is below 1.
        val sizeConfig = pickTextSizeConfig(config)
            ?: PriceTextSizeConfig(textSize.toInt(), textSize.toInt(), textSize.toInt())
        val builder = StringBuilder(config.getPriceSymbol())
        var iconIndex = -1
        // A multi-character symbol gets a separator before its last character, and iconIndex is
        // where that separator lands; a one-character symbol leaves iconIndex at -1.
        if (config.getPriceSymbol().length > 1) {
            iconIndex = config.getPriceSymbol().length - 1
            builder.insert(iconIndex, separator)
        }
        builder.append(separator)
        // priceStartIndex is the separator just appended, so the price itself starts one past it.
        val priceStartIndex = builder.length - 1
        builder.append(config.getPrice())
        // Inclusive index of the last price character, which is why later ranges end at
        // priceEndIndex + 1.
        val priceEndIndex = builder.length - 1
        val originPrice = config.getOriginPrice()
        // The original price follows the price with no separator, so it starts at priceEndIndex +
        // 1 and gets no padding slot.
        if (!originPrice.isNullOrEmpty()) {
            builder.append(originPrice)
        }
        val tagText = config.getTagText()
        var tagStartIndex = -1
        // Tag, sub text and label each get their own separator; their index stays -1 when the text
        // is null or empty, and later steps skip a part whose index is -1.
        if (!tagText.isNullOrEmpty()) {
            builder.append(separator)
            tagStartIndex = builder.length - 1
            builder.append(tagText)
        }
        val subText = config.getSubText()
        var subTextIndex = -1
        if (!subText.isNullOrEmpty()) {
            builder.append(separator)
            subTextIndex = builder.length - 1
            builder.append(subText)
        }
        val label = config.getLabel()
        var labelIndex = -1
        if (!label.isNullOrEmpty()) {
            builder.append(separator)
            labelIndex = builder.length - 1
            builder.append(label)
        }
        val spannableText = SpannableStringBuilder(builder)

        // price symbol font size span
        if (config.getMaxCount() != -1) {
            // The symbol range ends before priceStartIndex, so the separator in front of the price
            // gets no size span of its own; a getMaxCount value other than -1 is used as the
            // symbol size.
            spannableText.setSpan(
                AbsoluteSizeSpan(config.getMaxCount()),
                0,
                priceStartIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannableText.setSpan(
                AbsoluteSizeSpan(sizeConfig.secondLevelSize),
                0,
                priceStartIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Covers only the price characters: the start skips the separator and the exclusive end is
        // priceEndIndex + 1.
        spannableText.setSpan(
            AbsoluteSizeSpan(sizeConfig.firstLevelSize),
            priceStartIndex + 1,
            priceEndIndex + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // origin price / subText font size span
        if (subTextIndex != -1 && sizeConfig.thirdLevelSize != 0) {
            // Splits the tail: original price and tag up to the sub-text separator at the second
            // level, sub text and label at the third. With no sub text, or a thirdLevelSize of 0,
            // the whole tail stays at the second level.
            spannableText.setSpan(
                AbsoluteSizeSpan(sizeConfig.secondLevelSize),
                priceEndIndex + 1,
                subTextIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                AbsoluteSizeSpan(sizeConfig.thirdLevelSize),
                subTextIndex + 1,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannableText.setSpan(
                AbsoluteSizeSpan(sizeConfig.secondLevelSize),
                priceEndIndex + 1,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // #---------------- item padding ------------------
        applyScaleXSpan(iconIndex, spannableText, config.getPaddingStart().toFloat())
        // Padding p scales its separator to (p + 1) / 10 of a space; the price separator shrinks
        // to a tenth when no icon is shown, and sub text and label use paddingTop and
        // paddingBottom as horizontal gaps.
        if (config.isShowIcon()) {
            applyScaleXSpan(priceStartIndex, spannableText, config.getPaddingEnd().toFloat())
        } else {
            applyScaleXSpan(priceStartIndex, spannableText, 0f)
        }
        applyScaleXSpan(tagStartIndex, spannableText, config.getPaddingEnd().toFloat())
        applyScaleXSpan(subTextIndex, spannableText, config.getPaddingTop().toFloat())
        applyScaleXSpan(labelIndex, spannableText, config.getPaddingBottom().toFloat())
        // #---------------- text color ------------------
        spannableText.setSpan(
            ForegroundColorSpan(config.getPriceColor()),
            0,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Raises the symbol characters before the inner separator by a twenty-fifth of the price
        // size, e.g. 2 px for a 50 px price.
        if (iconIndex != -1) {
            spannableText.setSpan(
                // lift the symbol prefix above the baseline
                ShiftedColorSpan(sizeConfig.firstLevelSize / 25f, config.getPriceColor()),
                0,
                iconIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Reset on every call so a previous divider config does not leave the text centered.
        gravity = Gravity.BOTTOM
        if (config.isShowDivider()) {
            gravity = Gravity.CENTER
        }
        // Redraws one symbol character at a scaled baseline: the one after the inner separator, or
        // the first when there is none. A symbol size of 24 and a price of 48 give scale 0.5; a
        // price size of 0 gives scale 0.
        if (config.isShowShop()) {
            val originSize = if (config.getMaxCount() != -1) config.getMaxCount() else sizeConfig.secondLevelSize
            val scale = if (sizeConfig.firstLevelSize > 0) {
                originSize / sizeConfig.firstLevelSize.toFloat()
            } else {
                0f
            }
            spannableText.setSpan(
                LeadingOffsetSpan(config.getPriceColor(), scale),
                iconIndex + 1,
                iconIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Lifts the original price by a twenty-fifth of the price size; its range starts right
        // after the price since no separator sits between them.
        if (config.isShowCoupon() && priceEndIndex != -1 && !originPrice.isNullOrEmpty()) {
            spannableText.setSpan(
                ShiftedColorSpan(sizeConfig.firstLevelSize / 25f, config.getPriceColor()),
                priceEndIndex + 1,
                priceEndIndex + originPrice.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The tag is raised by a twenty-fifth of the third level size, plus half a pixel with a
        // badge; only when the tag is shown and a third size exists is it, with its separator,
        // resized to that size. With thirdLevelSize 0 the shift is 0 or 0.5 px.
        if (tagStartIndex != -1 && !tagText.isNullOrEmpty()) {
            if (config.isShowTag() && sizeConfig.thirdLevelSize != 0) {
                if (!config.isShowBadge()) {
                    spannableText.setSpan(
                        ShiftedColorSpan(sizeConfig.thirdLevelSize / 25f, config.getPriceColor()),
                        tagStartIndex + 1,
                        tagStartIndex + 1 + tagText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableText.setSpan(
                        ShiftedColorSpan(sizeConfig.thirdLevelSize / 25f + 0.5f, config.getPriceColor()),
                        tagStartIndex + 1,
                        tagStartIndex + 1 + tagText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                spannableText.setSpan(
                    AbsoluteSizeSpan(sizeConfig.thirdLevelSize),
                    tagStartIndex,
                    tagStartIndex + 1 + tagText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                if (!config.isShowBadge()) {
                    spannableText.setSpan(
                        ShiftedColorSpan(sizeConfig.thirdLevelSize / 25f, config.getPriceColor()),
                        tagStartIndex + 1,
                        tagStartIndex + 1 + tagText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableText.setSpan(
                        ShiftedColorSpan(sizeConfig.thirdLevelSize / 25f + 0.5f, config.getPriceColor()),
                        tagStartIndex + 1,
                        tagStartIndex + 1 + tagText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // Only getPriceScale values 30 and 31 style the sub text; its range ends at the label
        // separator when a label exists, so the label is styled on its own below.
        if (subTextIndex != -1) {
            when (config.getPriceScale()) {
                30 -> {
                    // A nonzero getIconSize value is used as the color, and 0 selects the white_30
                    // resource; under scale 30 the sub text is also struck through.
                    val color = if (config.getIconSize() == 0) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30) else config.getIconSize()
                    val end = if (labelIndex != -1) labelIndex else builder.length
                    spannableText.setSpan(
                        ForegroundColorSpan(color),
                        subTextIndex + 1,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableText.setSpan(
                        StrikethroughSpan(),
                        subTextIndex + 1,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                31 -> {
                    // Under scale 31, a getIconSize of 0 keeps the price color instead of a
                    // resource color.
                    val color = if (config.getIconSize() == 0) config.getPriceColor() else config.getIconSize()
                    val end = if (labelIndex != -1) labelIndex else builder.length
                    spannableText.setSpan(
                        ForegroundColorSpan(color),
                        subTextIndex + 1,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // With a third level size the sub text is raised by a twentieth of it, 1 px
                    // for 20 or 1.5 px with a badge, and resized. Without one, the shift comes
                    // from the price size, e.g. 2.4 px for 48, and the earlier size spans stay.
                    if (sizeConfig.thirdLevelSize != 0) {
                        if (!config.isShowBadge()) {
                            spannableText.setSpan(
                                ShiftedColorSpan(sizeConfig.thirdLevelSize / 20f, color),
                                subTextIndex + 1,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            spannableText.setSpan(
                                ShiftedColorSpan(sizeConfig.thirdLevelSize / 20f + 0.5f, color),
                                subTextIndex + 1,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        spannableText.setSpan(
                            AbsoluteSizeSpan(sizeConfig.thirdLevelSize),
                            subTextIndex + 1,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        if (!config.isShowBadge()) {
                            spannableText.setSpan(
                                ShiftedColorSpan(sizeConfig.firstLevelSize / 20f, color),
                                subTextIndex + 1,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            spannableText.setSpan(
                                ShiftedColorSpan(sizeConfig.firstLevelSize / 20f + 0.5f, color),
                                subTextIndex + 1,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }
        if (labelIndex != -1) {
            when (config.getPriceScale()) {
                30 -> {
                    // A nonzero getExtraCount value is the label color, and 0 selects the black_50
                    // resource; scale 31 uses the same rule.
                    val color = if (config.getExtraCount() == 0) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50) else config.getExtraCount()
                    spannableText.setSpan(
                        ForegroundColorSpan(color),
                        labelIndex + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    spannableText.setSpan(
                        StrikethroughSpan(),
                        labelIndex + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Under scale 30 the label is struck through and drawn four pixels below the
                    // second level, e.g. 20 for 24; a second level of 0 keeps its earlier size.
                    if (sizeConfig.secondLevelSize != 0) {
                        spannableText.setSpan(
                            AbsoluteSizeSpan(sizeConfig.secondLevelSize - 4),
                            labelIndex + 1,
                            builder.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                31 -> {
                    val color = if (config.getExtraCount() == 0) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50) else config.getExtraCount()
                    spannableText.setSpan(
                        ForegroundColorSpan(color),
                        labelIndex + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Without a third level size the label only gets its color, with no shift or
                    // resize, unlike the sub text, which falls back to the price size.
                    if (sizeConfig.thirdLevelSize != 0) {
                        if (!config.isShowBadge()) {
                            // The offset here is a twentieth of the size, as for subText above, so
                            // the label is raised by a small fraction of its text size.
                            spannableText.setSpan(
                                ShiftedColorSpan(sizeConfig.thirdLevelSize / 20f, color),
                                labelIndex + 1,
                                builder.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            spannableText.setSpan(
                                ShiftedColorSpan(sizeConfig.thirdLevelSize / 20f + 0.5f, color),
                                labelIndex + 1,
                                builder.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        spannableText.setSpan(
                            AbsoluteSizeSpan(sizeConfig.thirdLevelSize),
                            labelIndex + 1,
                            builder.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }

        // The bundled bold font covers the leading part of the text; where it stops depends on the
        // scale, the tag text and the sub text, and a normal style span is set over what follows.
        if (boldTypeface != null) {
            // Scale 30: bold up to the tag separator when the tag is the fixed one-character text,
            // else up to the sub-text separator, else over the whole text.
            if (config.getPriceScale() == 30) {
                if (tagText == "起") {
                    if (tagStartIndex != -1) {
                        spannableText.setSpan(CustomTypefaceSpan(boldTypeface), 0, tagStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableText.setSpan(StyleSpan(Typeface.NORMAL), tagStartIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    if (subTextIndex != -1) {
                        spannableText.setSpan(CustomTypefaceSpan(boldTypeface), 0, subTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableText.setSpan(StyleSpan(Typeface.NORMAL), subTextIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        spannableText.setSpan(CustomTypefaceSpan(boldTypeface), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            } else {
                // Other scales: with the price flag off and sub text present, bold stops at the
                // tag or sub text as under scale 30; otherwise it covers up to the tag for the
                // fixed tag text, or the whole text.
                if (!config.isShowPrice() && subTextIndex != -1) {
                    if (tagText == "起") {
                        if (tagStartIndex != -1) {
                            spannableText.setSpan(CustomTypefaceSpan(boldTypeface), 0, tagStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannableText.setSpan(StyleSpan(Typeface.NORMAL), tagStartIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        spannableText.setSpan(CustomTypefaceSpan(boldTypeface), 0, subTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableText.setSpan(StyleSpan(Typeface.NORMAL), subTextIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    if (tagText == "起") {
                        if (tagStartIndex != -1) {
                            spannableText.setSpan(CustomTypefaceSpan(boldTypeface), 0, tagStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        spannableText.setSpan(CustomTypefaceSpan(boldTypeface), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // With gaps configured, a normal style span is also set over sub text and label,
                // even where the bold span already covers them.
                if (config.getGaps() != null && subTextIndex != -1) {
                    spannableText.setSpan(StyleSpan(Typeface.NORMAL), subTextIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        // The one-argument AbsoluteSizeSpan takes pixels, so every size in PriceTextSizeConfig is
        // a pixel value.
        text = spannableText
    }

    /**
     * Measures the whole row for each size pair in list order and returns the first that fits
     * under getSpacing; null only when the config has no sizes.
     */
    private fun pickTextSizeConfig(config: CommodityCardConfig): PriceTextSizeConfig? {
        val sizeList = config.getSizes()
        if (sizeList.isNullOrEmpty()) {
            return null
        }
        // With no positive spacing there is nothing to fit against, so the last pair is used with
        // a third level of 0.
        if (config.getSpacing() > 0) {
            for ((index, size) in sizeList.withIndex()) {
                var gap = 0
                val gaps = config.getGaps()
                // The gap at the same index becomes the third level size; a missing or shorter
                // gaps list leaves it 0.
                if (gaps != null) {
                    if (index >= 0 && gaps.size > index) {
                        val _g = gaps[index]
                        gap = _g
                    }
                }
                var textWidth = 0f

                // Measurement mirrors setPriceText's sizing, using the system bold and default
                // faces rather than boldTypeface. Separators are counted as their padding values
                // in pixels, not as scaled space widths.
                if (config.getMaxCount() != -1) {
                    measurePaint.textSize = config.getMaxCount().toFloat()
                } else {
                    measurePaint.textSize = size.second.toFloat()
                }
                measurePaint.typeface = Typeface.DEFAULT_BOLD
                textWidth += measurePaint.measureText(config.getPriceSymbol())
                if (config.getPriceSymbol().length > 1) {
                    textWidth += config.getPaddingStart().toFloat()
                }
                val originPrice = config.getOriginPrice()
                measurePaint.textSize = size.second.toFloat()
                if (!originPrice.isNullOrEmpty()) {
                    measurePaint.typeface = Typeface.DEFAULT_BOLD
                    textWidth += measurePaint.measureText(originPrice)
                }
                val tagText = config.getTagText()
                measurePaint.textSize = size.second.toFloat()
                if (!tagText.isNullOrEmpty()) {
                    measurePaint.typeface = Typeface.DEFAULT_BOLD
                    textWidth += measurePaint.measureText(tagText)
                    textWidth += config.getPaddingEnd()
                }

                measurePaint.textSize = size.second.toFloat()
                // With scale 31 a nonzero gap is the size that sub text and label will get, so
                // they are measured at it.
                if (gap != 0 && config.getPriceScale() == 31) {
                    measurePaint.textSize = gap.toFloat()
                }
                val subText = config.getSubText()
                if (!subText.isNullOrEmpty()) {
                    measurePaint.typeface = Typeface.DEFAULT
                    textWidth += measurePaint.measureText(subText)
                    textWidth += config.getPaddingTop()
                }
                measurePaint.textSize = size.second.toFloat()
                if (gap != 0 && config.getPriceScale() == 31) {
                    measurePaint.textSize = gap.toFloat()
                }
                val label = config.getLabel()
                if (!label.isNullOrEmpty()) {
                    measurePaint.typeface = Typeface.DEFAULT
                    textWidth += measurePaint.measureText(label)
                    textWidth += config.getPaddingBottom()
                }
                measurePaint.textSize = size.first.toFloat()
                measurePaint.typeface = Typeface.DEFAULT_BOLD
                textWidth += measurePaint.measureText(config.getPrice())
                if (config.isShowIcon()) {
                    textWidth += config.getPaddingEnd()
                }
                // Strictly below spacing wins; e.g. spacing 200 with pairs (48, 24) measuring 230
                // and (40, 20) measuring 180 returns (40, 20, gap at index 1).
                if (textWidth < config.getSpacing()) {
                    return PriceTextSizeConfig(size.first, size.second, gap)
                }
            }
        }
        // Nothing fits: the last pair is used and the third level is 0, so setPriceText leaves sub
        // text and label at the second level and skips its third-size spans.
        val size = sizeList.last()
        return PriceTextSizeConfig(size.first, size.second, 0)
    }

    /**
     * Index -1 means the part is absent and nothing is set. Otherwise one character is scaled:
     * padding 9 keeps a normal space width, 0 gives a tenth, 19 doubles it.
     */
    private fun applyScaleXSpan(index: Int, text: SpannableStringBuilder, scaleX: Float) {
        if (index != -1) {
            text.setSpan(ScaleXSpan((scaleX + 1) / 10f), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Applies the typeface both when measuring and when drawing, so layout width and painted
     * glyphs agree.
     */
    private class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(ds: TextPaint) {
            applyTypeface(ds)
        }

        override fun updateMeasureState(paint: TextPaint) {
            applyTypeface(paint)
        }

        private fun applyTypeface(paint: Paint) {
            // Styles that the old face had but the new one lacks are faked: old bold with a normal
            // new face gives target 1 and fake bold, while a bold new face clears the bit.
            val oldStyle = paint.typeface?.style ?: 0
            val mask = typeface.style
            val target = oldStyle and mask.inv()
            if (target and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (target and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }

    /**
     * Draws its range itself with the color it was given and the baseline moved up by offset
     * pixels; top and bottom are not used.
     */
    class ShiftedColorSpan(private val offset: Float, private val color: Int) : ReplacementSpan() {

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Reserves the range's plain width, truncated to whole pixels, so the shift does not
            // change horizontal layout.
            return paint?.measureText(text, start, end)?.toInt() ?: 0
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            paint?.color = color
            // Subtracting moves glyphs up, e.g. offset 2 draws a baseline of 40 at 38.
            canvas?.drawText(text, start, end, x, y - offset, paint)
        }
    }

    /**
     * Same width rule as ShiftedColorSpan, but the baseline is derived from the line's baseline
     * times scale instead of being shifted from it.
     */
    class LeadingOffsetSpan(private val color: Int, private val scale: Float) :
        ReplacementSpan() {

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return paint?.measureText(text, start, end)?.toInt() ?: 0
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            paint?.color = color
            // For y 40, scale 0.5, leading 0 and 1 dp equal to 2 px, the text is drawn at 22;
            // because y is the baseline's canvas position, the result also depends on where the
            // line sits.
            val offset = y * scale + (paint?.fontMetrics?.leading ?: 0f) / 2 + VUIUtils.dp2px(1f)
            canvas?.drawText(text, start, end, x, offset, paint)
        }
    }

    /**
     * Pixel sizes: first for the price, second for the symbol and remaining text, third for tag,
     * sub text and label; a thirdLevelSize of 0 means no third level.
     */
    private data class PriceTextSizeConfig(
        val firstLevelSize: Int,
        val secondLevelSize: Int,
        val thirdLevelSize: Int,
    )

}
