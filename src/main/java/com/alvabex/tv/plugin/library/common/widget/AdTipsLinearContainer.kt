/*
 * A horizontal tip row made of a front text, an icon and an end text, inflated from a layout into
 * this container. Construction reads the styled attributes into the cached fields first, then
 * initViews pushes them onto the child views. The icon and the end text are always shown or hidden
 * together. A colour gradient is applied only when two different non-zero colours are configured.
 * setTexts, setIcon and setTipsTextSize later update both the views and the cached fields.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R

class AdTipsLinearContainer @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attr, defStyle) {

    private var iconDrawable: Drawable? = null
    private var iconWidth = 0f
    private var iconHeight = 0f
    /**
     * This 16f is only a placeholder, because readAttributes replaces it with 16dp converted to
     * pixels before anything reads it, so the field holds a pixel size.
     */
    private var tipsTextSize = 16.0f
    private var frontText:String? = null
    private var endText:String? = null
    private var frontTextColor:Int = 0
    private var endTextColor:Int = 0

    /**
     * The lazy lookups cache their first result, so they must not be touched before initViews
     * inflates the layout into this container.
     */
    private val frontTextView by lazy {
        findViewById<TextView>(R.id.tv_ad_skip_hint_front_text)
    }

    private val endTextView by lazy {
        findViewById<TextView>(R.id.tv_ad_skip_hint_end_text)
    }

    private val iconView by lazy {
        findViewById<ImageView>(R.id.tv_ad_skip_hint_icon)
    }

    /**
     * readAttributes must run before initViews, because initViews only reads the fields that
     * readAttributes fills.
     */
    init {
        readAttributes(context, attr)
        initViews(context)
    }

    private fun readAttributes(context: Context, attr: AttributeSet?) {
        // This is the fallback for index 5 when the attribute is absent; at a density of 2 it
        // gives 32px.
        tipsTextSize = UIUtils.dip2Px(context, 16f).toFloat()
        val ta = context.obtainStyledAttributes(attr, R.styleable.AdCountDownTipLayout)
        // indices into R.styleable.AdCountDownTipLayout
        ta?.run {
            iconDrawable = getDrawable(2)
            iconWidth =
                getDimension(4, 0f)
            iconHeight =
                getDimension(3, 0f)
            tipsTextSize =
                getDimension(5, tipsTextSize)
            frontText =
                getString(1)
            endText =
                getString(0)
            // A default of 0 means unset for the gradient check in initViews, so an attribute set
            // to colour 0 also counts as unset.
            frontTextColor =
                getColor(7, 0)
            endTextColor =
                getColor(6, 0)
            recycle()
        }
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.e_commerce_tips_layout, this)
        // The size comes from getDimension or dip2Px and is already in pixels, so the PX unit
        // keeps it from being scaled a second time.
        frontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize)
        endTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize)
        // Empty or missing attribute text leaves whatever text the inflated layout already has.
        if (!TextUtils.isEmpty(frontText)) {
            frontTextView.text = frontText
        }
        if (!TextUtils.isEmpty(endText)) {
            endTextView.text = endText
        }
        // The icon needs both sizes above zero and a drawable; otherwise the end text is hidden
        // too, even when endText is set.
        if(iconWidth > 0f && iconHeight > 0f && iconDrawable != null) {
            UIUtils.setViewVisibility(iconView, VISIBLE)
            UIUtils.setViewVisibility(endTextView, VISIBLE)
            val lp = iconView.layoutParams
            // With no layout params the size is skipped, but the drawable is still set below.
            lp?.run {
                width = iconWidth.toInt()
                height = iconHeight.toInt()
                iconView.layoutParams = lp
            }
            iconView.setImageDrawable(iconDrawable)

        } else {
            UIUtils.setViewVisibility(iconView, GONE)
            UIUtils.setViewVisibility(endTextView, GONE)
        }

        /**
         * setup text color gradient properties.
         */
        if (0 != frontTextColor && 0 != endTextColor && frontTextColor != endTextColor) {
            // Both views get the same start and end colours, and each gradient spans only that
            // view's own text.
            setTextGradient(frontTextView, frontTextColor, endTextColor, true)
            setTextGradient(endTextView, frontTextColor, endTextColor, true)
        }
    }

    /**
     * Copies the view's current text into a builder and spans its whole length with GradientSpan,
     * so text set later by setTexts carries no gradient unless this runs again; with equal colours
     * the text is only rewrapped as spannable.
     */
    fun setTextGradient(
        textView: TextView?, startColor: Int, endColor: Int,
        needReset: Boolean
    ) {
        if (startColor != endColor) {
            val spanString = SpannableStringBuilder(textView?.text)
            spanString.setSpan(
                GradientSpan(startColor, endColor, needReset),
                0, spanString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView?.setText(spanString, TextView.BufferType.SPANNABLE)
        } else {
            val spanString = SpannableStringBuilder(textView?.text)
            textView?.setText(spanString, TextView.BufferType.SPANNABLE)
        }
    }
    /**
     * The TextView.textSize setter reads the value in sp, and only the cached field keeps the raw
     * number.
     */
    fun setTipsTextSize(textSize: Float) {
        tipsTextSize = textSize
        frontTextView.textSize = textSize
        endTextView.textSize = textSize
    }

    /**
     * The front text is always replaced, even with null, while the end text is cached only when
     * shown, so hiding it keeps the previous endText.
     */
    fun setTexts(frontStr: String?, endStr: String?, showEndText:Boolean) {
        frontTextView.text = frontStr
        frontText = frontStr
        if(showEndText) {
            UIUtils.setViewVisibility(iconView,VISIBLE)
            UIUtils.setViewVisibility(endTextView,VISIBLE)
            endTextView.text = endStr
            endText = endStr
        } else {
            UIUtils.setViewVisibility(iconView,GONE)
            UIUtils.setViewVisibility(endTextView,GONE)
        }
    }

    /**
     * The size applies only when both values are positive and layout params exist, and a null icon
     * keeps the current drawable; visibility is not changed here.
     */
    fun setIcon(icon: Drawable?, iconWidthPx:Int, iconHeightPx:Int) {
        val lp = iconView.layoutParams
        if(null != lp && iconWidthPx > 0 && iconHeightPx > 0) {
            lp.run {
                width = iconWidthPx
                height = iconHeightPx
                iconWidth = iconWidthPx.toFloat()
                iconHeight = iconHeightPx.toFloat()
                iconView.layoutParams = lp
            }
        }
        if(null != icon) {
            iconView.setImageDrawable(icon)
            iconDrawable = icon
        }
    }


}
