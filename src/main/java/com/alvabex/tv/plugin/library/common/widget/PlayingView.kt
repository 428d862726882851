/*
 * Shows a pill-shaped "playing" indicator: a LineDanceView flag beside a text label, laid out
 * horizontally and centered. The constructor inflates the layout, reads styled attributes for
 * colors, border width, bold text and a size style, then lets applyStyle set the text size and
 * flag dimensions. onSizeChanged builds the rounded background from the color and width fields,
 * and show and hide pair each visibility change with the flag animation.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class PlayingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_playing_view, this)
    val playingFlag: LineDanceView = rootView.findViewById(R.id.playing_flag)!!
    private val playingText: TextView = rootView.findViewById(R.id.playing_text)!!

    var mFillColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_70)
    var mBorderColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_transparent)
    /**
     * Held in dp, not pixels: initAttributes converts the attribute back to dp, and onSizeChanged
     * converts it to pixels with dp2px.
     */
    var mBorderWidth = 1f

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        initAttributes(context, attrs, defStyleAttr)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Indices into R.styleable.PlayingView
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PlayingView, defStyleAttr, 0)
        // Style 0 is the default when the attribute is absent, and applyStyle ignores any value
        // other than 0 and 1.
        val style = ta.getInteger(4, 0)
        mFillColor = ta.getColor(2, mFillColor)
        mBorderColor = ta.getColor(0, mBorderColor)
        // getDimension works in pixels, so the default is passed in pixels and the result is
        // divided by density. With density 2 and no attribute: 1 * 2 = 2 px, then 2 / 2 = 1 dp.
        mBorderWidth = ta.getDimension(1, mBorderWidth * context.resources.displayMetrics.density) / context.resources.displayMetrics.density
        // Style 0 in applyStyle later forces bold on, so this attribute only takes effect with
        // style 1.
        playingText.paint.isFakeBoldText = ta.getBoolean(3, false)
        ta.recycle()
        applyStyle(style)
    }

    /**
     * Style 0 gives 14sp bold text and a 20 x 20 dp flag. Style 1 gives 15sp text, leaves bold as
     * it is, and uses a 14.5 x 12.5 dp flag with slightly wider lines. The flag's layout params
     * are changed in place.
     */
    fun applyStyle(style: Int) {
        when (style) {
            0 -> {
                playingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                playingText.paint.isFakeBoldText = true
                val flagLayoutParams = playingFlag.layoutParams
                flagLayoutParams.height = VUIUtils.dp2px(20f)
                flagLayoutParams.width = VUIUtils.dp2px(20f)
                playingFlag.lineHeight = VUIUtils.dp2px(12.5f)
                playingFlag.lineWidth = VUIUtils.dp2px(2.25f)
                playingFlag.lineSpace = VUIUtils.dp2px(3.5f)
            }
            1 -> {
                playingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                val flagLayoutParams = playingFlag.layoutParams
                flagLayoutParams.height = VUIUtils.dp2px(12.5f)
                flagLayoutParams.width = VUIUtils.dp2px(14.5f)
                playingFlag.lineHeight = VUIUtils.dp2px(12.5f)
                playingFlag.lineWidth = VUIUtils.dp2px(2.5f)
                playingFlag.lineSpace = VUIUtils.dp2px(3.5f)
            }
        }
    }

    /**
     * Visibility is set first and the animation started after. hide does the reverse, and it uses
     * INVISIBLE so the view keeps its space.
     */
    fun show() {
        visibility = View.VISIBLE
        playingFlag.startAnimation()
    }

    fun hide() {
        playingFlag.stopAnimation()
        visibility = View.INVISIBLE
    }

    fun setPlayingTextVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the label's space collapses.
        UIUtils.setViewVisibility(playingText, if (isVisible) VISIBLE else GONE)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The background is rebuilt only on a height change. The radius is half the height, so h =
        // 40 gives radius 20 and fully round ends. Color or width changes made later show up only
        // at the next height change.
        if (h != oldh) {
            background = DrawableUtils.makeShapeWithBorder(
                GradientDrawable.RECTANGLE,
                mFillColor,
                mBorderColor,
                h / 2,
                VUIUtils.dp2px(mBorderWidth)
            )
        }
    }
}
