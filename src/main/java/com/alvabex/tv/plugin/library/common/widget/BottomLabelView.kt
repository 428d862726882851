/*
 * A label drawn over a background image whose corners can be rounded. The constructor inflates the
 * layout, reads the styled attributes and hands them to configure, which can also be called again
 * later to change them. The corner mode chooses which rounding call the image gets. Backgrounds
 * set on this view are routed to the image so they take the rounding.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R

class BottomLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val rootView: View
    private val bgImage: AsyncImageView
    private val labelView: TextView
    /**
     * Both corner fields keep the values from the last configure call.
     */
    private var cornerMode = 0
    private var cornerRadius = 0

    init {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.view_bottom_label, this, true)
        // The !! makes construction fail if the layout lacks either id.
        bgImage = rootView.findViewById(R.id.label_bg)!!
        labelView = rootView.findViewById(R.id.label_desc)!!
        // The indices map to the configure arguments as 7 mode, 5 text size, 6 width, 4 height, 0
        // radius, 2 left margin and 1 bottom margin. The width and height defaults pass the layout
        // sentinels through float and back, so MATCH_PARENT stays -1 and WRAP_CONTENT stays -2.
        val typeArray = getContext().obtainStyledAttributes(
            attrs,
            R.styleable.BottomLabelView, defStyle,
            0
        )
        // indices into R.styleable.BottomLabelView
        this.configure(
            typeArray.getInteger(7, 0),
            typeArray.getDimension(
                5,
                UIUtils.sp2px(context, 12f).toFloat()
            ),
            typeArray.getDimension(
                6,
                ViewGroup.LayoutParams.MATCH_PARENT.toFloat()
            ).toInt(),
            typeArray.getDimension(
                4,
                ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()
            ).toInt(),
            typeArray.getDimension(0, 0f).toInt(),
            typeArray.getDimension(2, 0f).toInt(),
            typeArray.getDimension(1, 0f).toInt()
        )
        // Recycling is safe here because configure has already consumed every value.
        typeArray.recycle()
    }

    companion object {
    }


    /**
     * configure
     *
     * @param labelTextSize      label text size in px
     * @param cornerMode   corner mode, 0 rounds all four corners, 1 and 2 round two of them
     * @param labelWidth label width
     * @param labelHeight label height
     * @param cornerRadius corner round radius
     * @param labelLeftPadding label left margin, ignored when 0
     * @param labelBottomPadding label bottom margin, ignored when 0
     */
    fun configure(
        cornerMode: Int,
        labelTextSize: Float,
        labelWidth: Int,
        labelHeight: Int,
        cornerRadius: Int,
        labelLeftPadding: Int,
        labelBottomPadding: Int
    ) {
        // The view takes its pressed and focused state from its parent, so state-dependent
        // drawables follow the parent.
        isDuplicateParentStateEnabled = true
        this.cornerMode = cornerMode
        this.cornerRadius = cornerRadius
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize)
        // The cast assumes the label's parent creates margin layout params, and it throws
        // otherwise.
        val layoutParams = labelView.layoutParams as MarginLayoutParams
        // Zero keeps the layout's own margin, so configure cannot reset a margin to 0.
        if(0 != labelLeftPadding) {
            layoutParams.leftMargin = labelLeftPadding
        }
        if(0 != labelBottomPadding) {
            layoutParams.bottomMargin = labelBottomPadding
        }
        // Width and height are always overwritten, unlike the margins.
        layoutParams.width = labelWidth
        layoutParams.height = labelHeight
        labelView.layoutParams = layoutParams
        val paint = labelView.paint
        paint.isFakeBoldText = true
        // Modes other than 0, 1 and 2 leave the image's corners as they are.
        if (cornerMode == 0) {
            bgImage.setRoundRadius(cornerRadius)
        } else if (cornerMode == 1) {
            bgImage.setRoundCorners(cornerRadius, cornerRadius, 0, 0)
        } else if (cornerMode == 2) {
            bgImage.setRoundCorners(0, 0, cornerRadius, cornerRadius)
        }
    }

    fun setText(text: CharSequence?) {
        labelView.text = text
    }

    /**
     * Routed to the image so the background gets the rounded corners. The FrameLayout's own
     * background is left unset, except when the super constructor applies one from XML.
     */
    @Suppress("SENSELESS_COMPARISON")
    override fun setBackground(background: Drawable?) {
        if (bgImage == null) {
            super.setBackground(background)
            return
        }
        bgImage.setImageDrawable(background)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    fun setTextColor(color: String) {
        setTextColor(Color.parseColor(color))
    }

    fun setTextColor(color: Int) {
        labelView.setTextColor(color)
    }
    /**
     * Rounds all corners whatever cornerMode is, and the cornerRadius field is not updated.
     */
    fun setCornerRadius(endCorner: Int) {
        bgImage.setRoundRadius(endCorner)
    }
}
