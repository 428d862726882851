/*
 * Shows a text label over a rounded background image, with the size, text metrics and corner shape
 * set from XML attributes or later from code. The constructor inflates the layout, reads the
 * styled attributes and passes them to applyLayout. applyLayout sizes and places the label and
 * picks which corners bgImage rounds from cornerType. setBackground is redirected into bgImage so
 * that any background gets the same rounding.
 */
package com.alvabex.tv.plugin.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R

class BottomLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    private var cornerType = TYPE_ALL
    private var cornerRadius = 0
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.view_bottom_label, this, true)
    private val bgImage: AsyncImageView = rootView.findViewById(R.id.label_bg)!!
    private val label: TextView = rootView.findViewById(R.id.label_desc)!!

    init {
        // Attributes are read by index in the order applyLayout takes them: type, text size
        // (default 12sp), width and height (defaults -1 and -2, the MATCH_PARENT and WRAP_CONTENT
        // values), radius, left margin and bottom margin.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomLabelView, defStyle, 0)
        applyLayout(
            typedArray.getInteger(7, TYPE_ALL),
            typedArray.getDimension(5, UIUtils.sp2px(context, 12f).toFloat()),
            typedArray.getDimension(6, -1f).toInt(),
            typedArray.getDimension(4, -2f).toInt(),
            typedArray.getDimension(0, 0f).toInt(),
            typedArray.getDimension(2, 0f).toInt(),
            typedArray.getDimension(1, 0f).toInt()
        )
        typedArray.recycle()
    }

    fun applyLayout(
        type: Int,
        textSize: Float,
        width: Int,
        height: Int,
        radius: Int,
        textMarginLeft: Int,
        textMarginBottom: Int
    ) {
        // Takes pressed and focused state from the parent, so state-based drawables react to the
        // parent's focus.
        isDuplicateParentStateEnabled = true
        cornerType = type
        cornerRadius = radius
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val params = label.layoutParams as ViewGroup.MarginLayoutParams
        // A zero margin keeps the margin from the inflated layout rather than clearing it, while
        // width and height are always overwritten.
        if (textMarginLeft != 0) {
            params.leftMargin = textMarginLeft
        }
        if (textMarginBottom != 0) {
            params.bottomMargin = textMarginBottom
        }
        params.width = width
        params.height = height
        label.layoutParams = params
        label.paint.isFakeBoldText = true
        // A type other than the three constants leaves bgImage's rounding as it was; TYPE_TOP and
        // TYPE_RIGHT pass radius to two of the four corner slots and 0 to the other two.
        when (cornerType) {
            TYPE_ALL -> bgImage.setRoundRadius(radius)
            TYPE_TOP -> bgImage.setRoundCornerRadii(radius, radius, 0, 0)
            TYPE_RIGHT -> bgImage.setRoundCornerRadii(0, radius, radius, 0)
        }
    }

    fun setText(text: CharSequence?) {
        label.text = text
    }

    fun setTextColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setTextColor(Color.parseColor(color))
    }

    fun setTextColor(@ColorInt color: Int) {
        label.setTextColor(color)
    }

    fun setCornerRadius(radius: Int) {
        // Rounds all corners whatever cornerType is, and does not update cornerRadius.
        bgImage.setRoundRadius(radius)
    }

    /**
     * The drawable goes into bgImage so its rounded corners apply, rather than into the frame's
     * own background, except when the super constructor applies one from XML.
     */
    @Suppress("SENSELESS_COMPARISON")
    override fun setBackground(background: Drawable?) {
        if (bgImage == null) {
            super.setBackground(background)
            return
        }
        bgImage.setImageDrawable(background)
    }

    companion object {
        private const val TYPE_ALL = 0
        private const val TYPE_TOP = 1
        private const val TYPE_RIGHT = 2
    }
}
