/*
 * Custom LinearLayout that inflates a tip made of front text, an icon and end text into itself.
 * Construction reads styled attributes into fields first, then inflates and applies them, so the
 * lazy child lookups resolve only after inflation. The public setters later update both the views
 * and the stored fields, and an optional two-color gradient span covers both texts.
 */
package com.alvabex.tv.plugin.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.GradientSpan as ColorSpan

class AdTipsLinearContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Pixels: readAttributes sets it to 16dp converted to px, then to the styled dimension if one
     * is present.
     */
    private var tipsTextSize = 16f
    private var frontText: String? = null
    private var endText: String? = null
    private var frontTextColor: Int = 0//the color that text starting with
    private var endTextColor: Int = 0//the color that text ending with
    private var iconDrawable: Drawable? = null
    private var iconWidth: Float = 0f
    private var iconHeight: Float = 0f

    /**
     * Resolved on first access, which must come after the inflate in initViews; the !! throws if
     * the inflated layout lacks the id.
     */
    private val frontTextView: TextView by lazy { findViewById<TextView>(R.id.tv_ad_skip_hint_front_text)!! }
    private val endTextView: TextView by lazy { findViewById<TextView>(R.id.tv_ad_skip_hint_end_text)!! }
    private val iconView: ImageView by lazy { findViewById<ImageView>(R.id.tv_ad_skip_hint_icon)!! }

    init {
        readAttributes(context, attrs)
        initViews(context)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        tipsTextSize = UIUtils.dip2Px(context, 16f)
        // Values are read by raw styleable index, and each getter falls back to the given default,
        // or null, when the attribute is absent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdCountDownTipLayout)
        typedArray?.let {
            iconDrawable = typedArray.getDrawable(2)
            iconWidth = typedArray.getDimension(4, 0f)
            iconHeight = typedArray.getDimension(3, 0f)
            tipsTextSize = typedArray.getDimension(5, tipsTextSize)
            frontText = typedArray.getString(1)
            endText = typedArray.getString(0)
            frontTextColor = typedArray.getColor(7, 0)
            endTextColor = typedArray.getColor(6, 0)
            typedArray.recycle()
        }
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.e_commerce_tips_layout, this)
        // The PX unit fits because tipsTextSize already holds pixels from dip2Px or getDimension.
        frontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize)
        endTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize)
        if (!TextUtils.isEmpty(frontText)) {
            frontTextView.text = frontText
        }
        if (!TextUtils.isEmpty(endText)) {
            endTextView.text = endText
        }
        // Icon and end text are shown together only with positive sizes and a drawable; for
        // example, width 24px with height 0 hides both, even if endText was set.
        if (iconWidth > 0 && iconHeight > 0 && iconDrawable != null) {
            UIUtils.setViewVisibility(iconView, View.VISIBLE)
            UIUtils.setViewVisibility(endTextView, View.VISIBLE)
            iconView.layoutParams?.also {
                it.width = iconWidth.toInt()
                it.height = iconHeight.toInt()
                iconView.layoutParams = it
            }
            iconView.setImageDrawable(iconDrawable)
        } else {
            UIUtils.setViewVisibility(iconView, View.GONE)
            UIUtils.setViewVisibility(endTextView, View.GONE)
        }
        // A zero color counts as unset, so the gradient applies only when both colors are set and
        // differ. It runs after the texts are assigned so that the span covers them.
        if (frontTextColor != 0 && endTextColor != 0 && frontTextColor != endTextColor) {
            applyTextColorSpan(frontTextView, frontTextColor, endTextColor, true)
            applyTextColorSpan(endTextView, frontTextColor, endTextColor, true)
        }
    }

    /**
     * Rewraps the view's current text as spannable; with differing colors a ColorSpan spanning
     * indices 0 to length is attached with mirror passed through, while equal colors add no span.
     */
    fun applyTextColorSpan(
        view: TextView?, startColor: Int,
        endColor: Int, mirror: Boolean
    ) {
        if (startColor == endColor) {
            val ssb = SpannableStringBuilder(view?.text)
            view?.setText(ssb, TextView.BufferType.SPANNABLE)
        } else {
            val ssb = SpannableStringBuilder(view?.text)
            ssb.setSpan(
                ColorSpan(startColor, endColor, mirror), 0, ssb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.setText(ssb, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Assigning textSize reads the value as sp, while tipsTextSize stores it unchanged.
     */
    fun setTipsTextSize(textSize: Float) {
        tipsTextSize = textSize
        frontTextView.textSize = textSize
        endTextView.textSize = textSize
    }

    /**
     * Hiding the end part also hides the icon and keeps the stored endText. The front text is set
     * as a plain String, replacing any earlier gradient span.
     */
    fun setHintTexts(frontText: String?, endText: String?, showEndText: Boolean) {
        frontTextView.text = frontText
        this.frontText = frontText
        if (showEndText) {
            UIUtils.setViewVisibility(iconView, View.VISIBLE)
            UIUtils.setViewVisibility(endTextView, View.VISIBLE)
            endTextView.text = endText
            this.endText = endText
        } else {
            UIUtils.setViewVisibility(iconView, View.GONE)
            UIUtils.setViewVisibility(endTextView, View.GONE)
        }
    }

    /**
     * Sizes change only when both are positive and layout params exist; for example, width 0 keeps
     * the old size, yet the drawable is still applied. Visibility is left as is.
     */
    fun setIcon(drawable: Drawable?, width: Int, height: Int) {
        iconView.layoutParams?.let {
            if (width > 0 && height > 0) {
                it
            } else {
                null
            }
        }?.also {
            it.width = width
            it.height = height
            iconWidth = width.toFloat()
            iconHeight = height.toFloat()
            iconView.layoutParams = it
        }

        // A null drawable keeps the current image and the stored iconDrawable.
        drawable?.also {
            iconView.setImageDrawable(it)
            iconDrawable = it
        }
    }
}
