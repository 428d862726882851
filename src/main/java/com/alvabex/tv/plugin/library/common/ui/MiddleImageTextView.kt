/*
 * Compound view that inflates a layout holding two TextViews into itself; the first text also gets
 * an icon through DrawableTextUtils. The constructor reads the XML attributes, applies the size
 * and color to both texts, and then passes text, icon, padding and icon size to setContent, which
 * callers can also use later.
 */
package com.alvabex.tv.plugin.library.common.ui

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.text.DrawableTextUtils

class MiddleImageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init from the inflated layout. Inside init, local strings of the same names
     * shadow these, so the views are reached through this.
     */
    private val primaryText: TextView
    private val secondaryText: TextView

    init {
        // 初始化资源文件
        val arr = context.obtainStyledAttributes(attrs, R.styleable.MiddleImageTextView)
        val primaryText = arr.getString(R.styleable.MiddleImageTextView_primaryText)
        val secondaryText = arr.getString(R.styleable.MiddleImageTextView_secondaryText)
        // A value from XML is in pixels, and so is the 16 sp fallback once converted.
        val textSize = arr.getDimension(
                R.styleable.MiddleImageTextView_textDimens,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
        )
        val textColor = arr.getColorStateList(R.styleable.MiddleImageTextView_textColor)

        // 0 means no icon, and setContent then leaves the layout as inflated.
        val iconResId = arr.getResourceId(R.styleable.MiddleImageTextView_iconResourceId, 0)
        val iconWidth = arr.getDimension(
                R.styleable.MiddleImageTextView_iconWidth,
                AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size_20dp)
        )
        val iconHeight = arr.getDimension(
                R.styleable.MiddleImageTextView_iconHeight,
                AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size_20dp)
        )
        // Read as a plain float, though its fallback is a pixel dimension. setContent receives it
        // truncated to an Int.
        val pad = arr.getFloat(R.styleable.MiddleImageTextView_iconPadding,
                AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_paading_inner)
        )

        arr.recycle()

        // Inflation and the view lookups must come before setTextColor and setContent, because
        // both read the view fields.
        LayoutInflater.from(context).inflate(R.layout.layout_middle_image, this)
        this.primaryText = findViewById(R.id.tv_text_1)!!
        this.secondaryText = findViewById(R.id.tv_text_2)!!

        // The pixel unit matches what getDimension returns, so the 16sp fallback is not scaled a
        // second time.
        this.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        this.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        setTextColor(textColor)

        setContent(
            primaryText,
            secondaryText,
            iconResId,
            pad.toInt(),
            iconWidth.toInt(),
            iconHeight.toInt()
        )
    }

    /**
     * Unlike init, the textSize property takes sp, so setTextSize(16f) means 16sp, not 16px.
     */
    fun setTextSize(size: Float) {
        primaryText.textSize = size
        secondaryText.textSize = size
    }

    /**
     * Null falls back to the ui_white_70 color list for both texts.
     */
    fun setTextColor(color: ColorStateList?) {
        primaryText.setTextColor(color ?:
            ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.ui_white_70)
        )
        secondaryText.setTextColor(color ?:
            ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.ui_white_70)
        )
    }

    /**
     * Same fallback as the ColorStateList overload, given as a single color int.
     */
    fun setTextColor(color: Int?) {
        primaryText.setTextColor(color ?:
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70)
        )
        secondaryText.setTextColor(color ?:
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70)
        )
    }

    fun setContent(
        primary: String?,
        secondary: String?,
        @DrawableRes iconResId: Int?,
        pad: Int,
        iconWidth: Int,
        iconHeight: Int
    ) {
        // Content is applied only when both texts are non-empty and an icon is given (an
        // iconResId of 0, the XML default, gives none); otherwise the inflated layout is left
        // unchanged.
        if (!primary.isNullOrEmpty() && !secondary.isNullOrEmpty() && iconResId != null && iconResId != 0) {
            primaryText.text = primary
            // Throws an Error when the icon resource cannot be loaded, rather than showing the
            // text without it.
            val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), iconResId)
                ?: throw Error("drawable is null")
            with(DrawableTextUtils) {
                primaryText.addDrawable(
                    null, null,
                    drawable, null,
                    pad, iconWidth, iconHeight
                )
            }
            // The second text is set without an icon.
            secondaryText.text = secondary
        }
    }
}
