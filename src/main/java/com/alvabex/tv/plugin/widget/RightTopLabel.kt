/*
 * Draws a text label over a rounded, gradient-filled shape whose colors come from a chosen style.
 * onSizeChanged records the size, rebuilds the rounded path from cornerStyle and cornerRadius, and
 * rebuilds the gradient shader for the current style. onDraw fills that path before the text is
 * drawn, so the text sits on top. setStyle swaps the colors, except for Colorful, which uses a
 * background drawable instead of the painted path. Until the view has a nonzero size, no shader
 * exists and nothing is painted behind the text.
 */
package com.alvabex.tv.plugin.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable
import com.alvabex.tv.plugin.ui.labelFocusBitmap

class RightTopLabel : AppCompatTextView {

    private val mNormalColors: IntArray by lazy {
        AbsPluginApplication.getInst().resources.getIntArray(
                R.array.default_right_top_label_color
        )
    }
    /**
     * The resource holds integers on a 0–100 scale, and dividing by 100 gives LinearGradient's 0–1
     * stop fractions, so 50 becomes 0.5. The number of stops has to match the number of entries in
     * mNormalColors.
     */
    private val mNormalPosition: FloatArray by lazy {
        AbsPluginApplication.getInst().resources.getIntArray(
                R.array.default_right_top_label_color_position
        )
                .map { it / 100f }.toFloatArray()
    }
    private val mGoldenColors: IntArray by lazy {
        AbsPluginApplication.getInst().resources.getIntArray(
                R.array.golden_right_top_label_color
        )
    }
    /**
     * Two equal colors give a flat fill, because LinearGradient needs at least two colors.
     */
    private val mGrayColors: IntArray by lazy {
        IntArray(2) {
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_gray)
        }
    }
    private val mVipColors: IntArray by lazy {
        AbsPluginApplication.getInst().resources.getIntArray(
                R.array.vip_right_top_label_color
        )
    }
    /**
     * NONE skips synchronization, so this value must only be read from one thread, such as the
     * thread that draws the view.
     */
    private val mTvTopColors: IntArray by lazy(mode = LazyThreadSafetyMode.NONE) {
        IntArray(2) {
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)
        }
    }
    private val mBlackColors: IntArray by lazy(mode = LazyThreadSafetyMode.NONE) {
        IntArray(2) {
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50)
        }
    }
    private var style: RightTopLabelStyle = RightTopLabelStyle.Normal

    /**
     * This is read only when the path or the Colorful background is rebuilt, so assigning it alone
     * does not change what is drawn.
     */
    var cornerStyle: CornerStyle = CornerStyle.ALL

    private val paint = Paint()
    private val path = Path()

    private val rect = RectF()
    /**
     * This is the starting radius, and setCornerRadius replaces it.
     */
    private var cornerRadius = AbsPluginApplication.getInst().resources.getDimension(
            R.dimen.ui_corner_radius_label_small
    )

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyle: Int = 0
    ) : super(context, attrs, defStyle) {

        val array = context.obtainStyledAttributes(attrs, R.styleable.RightTopLabel)
        // Reads styleable index 1 with a default of 0, which toCornerStyle maps to ALL; any other
        // value maps to Horizontal.
        cornerStyle = array.getInt(1, 0).toCornerStyle()
        array.recycle()
        paint.apply {
            this.isAntiAlias = true
        }
        // This bolds the text paint, which is separate from the paint used for the background
        // shape.
        getPaint().isFakeBoldText = true
    }

    override fun onDraw(canvas: Canvas) {
        // The shape is drawn first so that super's text drawing lands on top of it.
        drawLabel(canvas)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The size fields are set before updateBackground, because applyGradient returns early
        // while either is zero and the shader spans the full size.
        if (w != oldw || h != oldh) {
            viewWidth = w
            viewHeight = h
            rect.set(0f, 0f, w.toFloat(), h.toFloat())
            updatePath()
            updateBackground()
        }
    }

    private fun updatePath() {
        // Radii are four x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // For Horizontal with radius 4 this gives [0,0,4,4,0,0,4,4], so top-right and bottom-left
        // are rounded and the other two corners are square.
        val radii =
                if (cornerStyle is CornerStyle.ALL) {
                    FloatArray(8) {
                        cornerRadius
                    }
                } else {
                    FloatArray(8) {
                        when (it) {
                            0 -> 0f
                            1 -> 0f
                            2 -> cornerRadius
                            3 -> cornerRadius
                            4 -> 0f
                            5 -> 0f
                            6 -> cornerRadius
                            7 -> cornerRadius
                            else -> 0f
                        }
                    }
                }
        // reset drops the previous shape so that only the new rounded rect remains.
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
    }

    private fun drawLabel(canvas: Canvas?) {
        // A null shader means no size is known yet. Colorful is skipped because its look comes
        // from the background drawable, while the shader may still hold an earlier style's
        // gradient.
        if (paint.shader != null && style != RightTopLabelStyle.Colorful) {
            canvas?.drawPath(path, paint)
        }
    }

    private var viewWidth = 0
    private var viewHeight = 0

    private fun applyGradient(colors: IntArray, positions: FloatArray? = null) {
        if (viewWidth == 0 || viewHeight == 0) {
            return
        }
        // The gradient runs diagonally from the top-left corner to the bottom-right corner. A null
        // positions array spreads the colors evenly.
        paint.shader =
                LinearGradient(
                        0f,
                        0f,
                        viewWidth.toFloat(),
                        viewHeight.toFloat(),
                        colors,
                        positions,
                        Shader.TileMode.CLAMP
                )
    }

    @JvmName("setStyle")
    fun setStyle(style: RightTopLabelStyle) {
        // Leaving Colorful clears its drawable; otherwise it would stay behind the shape that the
        // other styles paint.
        if (this.style == RightTopLabelStyle.Colorful && style != RightTopLabelStyle.Colorful) {
            background = null
        }
        this.style = style
        updateBackground()
        invalidate()
    }

    private fun Int.toCornerStyle(): CornerStyle {
        return when (this) {
            0 -> CornerStyle.ALL
            else -> CornerStyle.Horizontal
        }
    }

    private fun updateBackground() {
        if (style == RightTopLabelStyle.Normal) {
            applyGradient(mNormalColors, mNormalPosition)
        } else if (style == RightTopLabelStyle.Golden) {
            applyGradient(mGoldenColors)
        } else if (style == RightTopLabelStyle.Gray) {
            applyGradient(mGrayColors)
        } else if (style == RightTopLabelStyle.Vip) {
            applyGradient(mVipColors)
        } else if (style == RightTopLabelStyle.TvTop) {
            applyGradient(mTvTopColors)
        } else if (style == RightTopLabelStyle.Black) {
            applyGradient(mBlackColors)
        } else if (style == RightTopLabelStyle.Colorful) {
            // Colorful sets the view background and leaves the paint shader as it was; switching
            // back to another style through setStyle clears this background.
            background =
                    getColorfulRoundReactDrawable(
                            cornerRadius.toInt(),
                            cornerStyle,
                            labelFocusBitmap
                    )
        }
    }

    fun setCornerRadius(radius: Float) {
        if (cornerRadius != radius) {
            // Only the path is rebuilt here. A Colorful background keeps the radius it was built
            // with until updateBackground runs again.
            cornerRadius = radius
            updatePath()
            invalidate()
        }
    }
}
