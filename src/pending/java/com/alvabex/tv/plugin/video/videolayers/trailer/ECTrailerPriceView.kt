/*
 * Shows a one-line price label built from a TrailerPriceConfig: prefix, price, unit, decimal
 * suffix and an optional market price joined by non-breaking spaces. setPriceText first asks
 * findTextSize for the first size pair that fits config.maxWidth, dropping the market price if
 * none fits with it. It then records the index of each inserted space and layers size, scale,
 * color, baseline, strikethrough and typeface spans on the ranges those indices bound. The paint
 * field is scratch state shared by every measurement.
 */
package com.alvabex.tv.plugin.video.videolayers.trailer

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

class ECTrailerPriceView : AppCompatTextView {
	private val space = "\u00A0"
	
	private val paint = TextPaint()
	
	private val byteNumberTypeface = Typeface.createFromAsset(context.assets, "font/byte_number_bold.ttf")
	
	constructor(context: Context) : this(context, null)
	
	constructor(context: Context, set: AttributeSet?) : super(context, set) {
		includeFontPadding = false
		gravity = Gravity.BOTTOM
		setSingleLine(true)
	}
	
	fun setPriceText(config: TrailerPriceConfig) {
		var sizeConfig = findTextSize(config)
		// Null only when config.textSizes is null or empty; every level then uses the view's text
		// size truncated to int, with no decimal suffix size and the market price allowed.
		if (sizeConfig == null) {
			val textSize = textSize.toInt()
			sizeConfig = PriceTextSizeConfig(textSize, textSize, textSize, 0, true)
		}
		val builder = StringBuilder(config.pricePrefix)
		val size: Int
		// 前缀多于一个字符时，在最后一个字符前及末尾插入空格
		if (config.pricePrefix.length > 1) {
			// size is the index of the inner space: prefix "AB" becomes A, space, B, space with
			// size 1. A prefix of one character or none gets no spaces and size -1.
			size = config.pricePrefix.length - 1
			builder.insert(size, space)
			builder.append(space)
		} else {
			size = -1
		}
		
		// Index of the last prefix character, the trailing space if one was added: 3 for "AB", 0
		// for a one-character prefix, -1 for an empty one.
		val priceLength = builder.length - 1
		builder.append(config.price)
		
		// Index of the last price character: 5 for price "99" after prefix "AB", so the price
		// spans 4 until 6 exclusive.
		val priceSuffixLength = builder.length - 1
		
		val prefixLength = config.priceUnit
		if (!prefixLength.isNullOrEmpty()) {
			builder.append(prefixLength)
		}
		
		var decimalLength: Int
		var decimalStart: Int
		val decimal = config.decimalSuffix
		if (!decimal.isNullOrEmpty()) {
			builder.append(space)
			decimalStart = builder.length - 1
			decimalLength = decimal.length
			builder.append(decimal)
		} else {
			decimalStart = -1
			decimalLength = -1
		}
		
		val marketStart = if (sizeConfig.canHold) {
			val marketPrice = config.marketPrice
			if (!marketPrice.isNullOrEmpty()) {
				builder.append(space)
				
				// builder.length is read before the apply block appends the market price, and the
				// block yields 1, so marketStart is the index of the space before the market
				// price.
				builder.length - 1.apply {
					builder.append(marketPrice)
				}
			} else {
				-1
			}
		} else -1
		
		val spannable = SpannableStringBuilder(builder)
		
		// The range stops before priceLength, leaving out the trailing space; with a one-character
		// or empty prefix it is empty.
		spannable.setSpan(
				AbsoluteSizeSpan(sizeConfig.secondLevelSize),
				0,
				maxOf(priceLength, 0),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		
		spannable.setSpan(
				AbsoluteSizeSpan(sizeConfig.firstLevelSize),
				priceLength + 1,
				priceSuffixLength + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		
		// 当且仅当有划线价差，并且划线价格需要显示
		if (marketStart != -1 && sizeConfig.thirdLevelSize != 0) {
			spannable.setSpan(
					AbsoluteSizeSpan(sizeConfig.secondLevelSize),
					priceSuffixLength + 1,
					marketStart,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			
			spannable.setSpan(
					AbsoluteSizeSpan(sizeConfig.thirdLevelSize),
					marketStart + 1,
					builder.length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			
			if (decimalStart != -1 && sizeConfig.decimalSuffixTextSize != 0 && decimalLength > 0) {
				spannable.setSpan(
						AbsoluteSizeSpan(sizeConfig.decimalSuffixTextSize),
						decimalStart + 1,
						decimalStart + decimalLength + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
			
			// Char 0 takes the decimal suffix size when that size is set.
			if (sizeConfig.decimalSuffixTextSize != 0) {
				spannable.setSpan(
						AbsoluteSizeSpan(sizeConfig.decimalSuffixTextSize),
						0,
						1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		} else {
			spannable.setSpan(
					AbsoluteSizeSpan(sizeConfig.secondLevelSize),
					priceSuffixLength + 1,
					builder.length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			if (decimalStart != -1 && sizeConfig.decimalSuffixTextSize != 0 && decimalLength > 0) {
				spannable.setSpan(
						AbsoluteSizeSpan(sizeConfig.decimalSuffixTextSize),
						decimalStart + 1,
						decimalStart + decimalLength + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
			if (sizeConfig.decimalSuffixTextSize != 0) {
				spannable.setSpan(
						AbsoluteSizeSpan(sizeConfig.decimalSuffixTextSize),
						0,
						1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		}
		
		// Indices of -1 are skipped; with a one-character prefix priceLength is 0, so the prefix
		// character itself is narrowed by spaceScale.
		applyScaleX(size, spannable, config.prefixSpaceScale)
		applyScaleX(priceLength, spannable, config.spaceScale)
		applyScaleX(decimalStart, spannable, config.spaceScale)
		applyScaleX(marketStart, spannable, config.marketPriceSpaceScale)
		
		spannable.setSpan(ForegroundColorSpan(config.textColor),
				0,
				builder.length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		if (size != -1) {
			// Raises the prefix characters before the inner space by firstLevelSize / 25 px, which
			// is 2 px for a price size of 50.
			spannable.setSpan(BaselineColorSpan(sizeConfig.firstLevelSize.toFloat() / 25, config.textColor),
					0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
		// 设置小数字符串的Baseline
		if (decimalStart != -1 && !decimal.isNullOrEmpty()) {
			spannable.setSpan(
					BaselineColorSpan(sizeConfig.firstLevelSize.toFloat() / 25, config.textColor),
					decimalStart + 1,
					decimalStart + decimal.length + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
		
		// Style 30 colors the market price with marketPriceColor, or R.color.white_30 when that is
		// 0, and strikes it through; style 31 draws it in marketPriceColor or the text color,
		// raised by firstLevelSize / 20; other values add nothing.
		when (config.marketPriceStyle) {
			30 -> {
				if (marketStart != -1) {
					val color = if (config.marketPriceColor == 0) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30) else config.marketPriceColor
					spannable.setSpan(
							ForegroundColorSpan(color),
							marketStart + 1,
							builder.length,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					spannable.setSpan(
							StrikethroughSpan(),
							marketStart + 1,
							builder.length,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				}
			}

			31 -> {
				marketStart.takeIf { it != -1 }?.let {
					val color = if (config.marketPriceColor == 0) config.textColor else config.marketPriceColor
					spannable.setSpan(
							ForegroundColorSpan(color),
							it + 1,
							builder.length,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					spannable.setSpan(
							BaselineColorSpan(sizeConfig.firstLevelSize.toFloat() / 20,
									color),
							it + 1,
							builder.length,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				}
			}

			else -> {
			}
		}
		
		// With style 30 and a market price, the bundled number font stops at the market space,
		// leaving the market price in the view's typeface; otherwise it covers all text.
		if (config.marketPriceStyle == 30 && marketStart != -1) {
			spannable.setSpan(
					TypefaceSpan(byteNumberTypeface),
					0,
					marketStart,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		} else {
			spannable.setSpan(
					TypefaceSpan(byteNumberTypeface),
					0,
					builder.length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
		
		if (decimalStart != -1) {
			spannable.setSpan(
					StyleSpan(Typeface.NORMAL),
					decimalStart + 1,
					decimalStart + decimalLength + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
		setText(spannable)
	}
	
	private fun applyScaleX(i: Int,
			builder: SpannableStringBuilder,
			scaleX: Float) {
		if (i != -1) {
			// A scaleX of 4 gives a width factor of 0.5; 9 keeps the character at full width.
			val scaleXSpan = ScaleXSpan((scaleX + 1) / 10)
			builder.setSpan(scaleXSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
	}
	
	/**
	 * Returns the first pair in config.textSizes, in list order, whose measured line is narrower
	 * than config.maxWidth; first sizes the price, second the prefix, and the same index picks
	 * market and decimal suffix sizes, 0 past the ends of those lists.
	 */
	private fun findTextSize(config: TrailerPriceConfig,
			includeThirdLevel: Boolean = true):
			PriceTextSizeConfig? {
		val sizeResSet = config.textSizes
		if (sizeResSet.isNullOrEmpty()) {
			return null
		}
		// With maxWidth 0 or less neither pass measures, so the last pair comes back with canHold
		// false and the market price is never shown.
		if (config.maxWidth > 0) {
			for (i in sizeResSet.indices) {
				val data = sizeResSet[i]
				val decimalSize = config.marketPriceTextSizes?.getOrNull(i) ?: 0
				val decimalSuffixSize = config.decimalSuffixTextSizes?.getOrNull(i) ?: 0
				
				paint.textSize = data.second.toFloat()
				
				// Gap allowance: 12dp when setPriceText inserts two prefix spaces, else 4dp.
				var width = paint.measureText(config.pricePrefix) + 0f + VUIUtils.dp2px(if (config.pricePrefix.length > 1) 12f
				else 4f)
				
				val prefix = config.priceUnit
				if (!prefix.isNullOrEmpty()) {
					paint.typeface = Typeface.DEFAULT_BOLD
					width += paint.measureText(prefix)
				}
				
				val decimal = config.decimalSuffix
				if (!decimal.isNullOrEmpty()) {
					paint.typeface = Typeface.DEFAULT_BOLD
					if (decimalSuffixSize != 0) {
						paint.textSize = decimalSuffixSize.toFloat()
					}
					width += paint.measureText(decimal)
				}
				
				if (includeThirdLevel) {
					val market = config.marketPrice
					if (!market.isNullOrEmpty()) {
						if (decimalSize != 0) {
							paint.textSize = decimalSize.toFloat()
						}
						paint.typeface = Typeface.DEFAULT
						width += paint.measureText(market) + VUIUtils.dp2px(6f)
					}
				}
				
				paint.textSize = data.first.toFloat()
				paint.typeface = Typeface.DEFAULT_BOLD
				width += paint.measureText(config.price)
				
				if (width < config.maxWidth) {
					return PriceTextSizeConfig(data.first, data.second, decimalSize, decimalSuffixSize, includeThirdLevel)
				}
			}
		}
		
		// Nothing fit: retry without the market price; if that also fails, use the last pair with
		// market size 0 and the last decimal suffix size.
		val minData = sizeResSet.last()
		if (includeThirdLevel) {
			return findTextSize(config, false)
		} else {
			val lastDecimalSuffixSize = config.decimalSuffixTextSizes?.lastOrNull() ?: 0
			return PriceTextSizeConfig(minData.first, minData.second, 0, lastDecimalSuffixSize, false)
		}
	}
	
	/**
	 * first sizes the price, second the prefix and the text after the price, third the market
	 * price (0 when none); canHold tells setPriceText to append the market price.
	 */
	private data class PriceTextSizeConfig(
			val firstLevelSize: Int,
			val secondLevelSize: Int,
			val thirdLevelSize: Int,
			val decimalSuffixTextSize: Int,
			val canHold: Boolean
	)
	
	/**
	 * Draws its range raised by baselineOffset px in its own color, which replaces any
	 * ForegroundColorSpan there; getSize leaves fm untouched, so line height is unchanged.
	 */
	class BaselineColorSpan(private val baselineOffset: Float,
			private val color: Int) :
			ReplacementSpan() {
		override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int,
				fm: Paint.FontMetricsInt?): Int {
			return if (paint == null) 0 else paint.measureText(text, start, end).toInt()
		}
		
		override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
				top: Int, y: Int, bottom: Int, paint: Paint) {
			paint?.color = color
			canvas?.drawText(text, start, end, x, y - baselineOffset, paint)
		}
		
	}
	
	/**
	 * Sets the typeface for measuring and drawing, faking bold or italic for style bits the paint
	 * had but the typeface lacks: a bold paint given a regular typeface gets isFakeBoldText.
	 */
	private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
		override fun updateDrawState(drawState: TextPaint) {
			applyTypeface(drawState)
		}
		
		override fun updateMeasureState(paint: TextPaint) {
			applyTypeface(paint)
		}
		
		private fun applyTypeface(paint: Paint) {
			val oldStyle = paint.typeface?.style ?: 0
			val fake = oldStyle and typeface.style.inv()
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
