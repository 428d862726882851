/*
 * A fixed-size, focusable button with a text label and an icon that is shown only while the button
 * is activated. The icon tint is picked in the order focus, then activated, then normal.
 * setActivated and focus changes both re-run that choice, and both set the label bold when either
 * state holds. The constructor sets size, margin and a default selector background.
 * refreshBackground can later install a focus background that is either a gradient or a rounded
 * bitmap.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.vip.checkout.getFocusBitmap
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.widget.RoundDrawable
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.ui.withFocusNormal

class PopVideoBoardButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : ShadowRelativeLayout(context, set, i) {

    private val mStyle = CornerStyle.ALL
    /**
     * getDimension gives pixels as a float, which is truncated to Int for the drawable helpers.
     */
    private val mCornerRadius =
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt()
    private var mWidth = VUIUtils.dp2px(130f)
    private var mHeight = VUIUtils.dp2px(42f)
    private val mRoot: View
    private val mDesc: TextView
    private val mRadio: AppCompatImageView
    /**
     * Icon tints chosen by initIconColor; parseIconColor can replace all three.
     */
    private var mIconNormalColor = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.ui_white_70
    )
    private var mIconActiveColor = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.ui_white_90
    )
    private var mIconFocusColor = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.ui_text_focused_normal
    )

    init {
        val ta = context.obtainStyledAttributes(set, R.styleable.PopVideoBoardButton)
        // First attribute of R.styleable.PopVideoBoardButton: the button text
        val desc = ta.getString(0)
        ta.recycle()
        mRoot = LayoutInflater.from(context).inflate(R.layout.layout_pop_video_board_button, this)
        mDesc = mRoot.findViewById(R.id.tv_desc)!!
        mRadio = mRoot.findViewById(R.id.tv_radio)!!
        // layoutParams is normally still null while the constructor runs, so new params are built.
        // Existing params are reused only as RelativeLayout.LayoutParams, and the cast throws for
        // any other type.
        val layoutParams = if (layoutParams == null) {
            RelativeLayout.LayoutParams(mWidth, mHeight)
        } else {
            layoutParams as RelativeLayout.LayoutParams
        }
        // The size is forced to 130 x 42 dp even on reused params.
        layoutParams.width = mWidth
        layoutParams.height = mHeight
        layoutParams.rightMargin =
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_right_18dp).toInt()
        setLayoutParams(layoutParams)
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        gravity = Gravity.CENTER
        clipChildren = false
        setTvBackground(makeCommonButtonSelector())
        // The button is not activated yet, so the icon starts with the normal tint.
        initIconColor(false)
        // A missing or empty attribute keeps the text that the inflated layout already has.
        if (!TextUtils.isEmpty(desc)) {
            mDesc.text = desc
        }
        setBorderWidth(0)
        setScaleXSize(1f)
        setScaleYSize(1f)
    }

    fun parseIconColor(colorStateList: ColorStateList?) {
        colorStateList?.apply {
            // An empty state set picks the list's default color. Each lookup falls back to the
            // current color, and a null list changes nothing. The icon picks up the new colors
            // only at the next initIconColor call.
            mIconNormalColor = getColorForState(intArrayOf(), mIconNormalColor)
            mIconActiveColor = getColorForState(intArrayOf(android.R.attr.state_activated), mIconActiveColor)
            mIconFocusColor = getColorForState(intArrayOf(android.R.attr.state_focused), mIconFocusColor)
        }
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // The tint is recomputed with the current focus, so focus still outranks activation.
        setIconVisible(activated)
        mDesc.paint.isFakeBoldText = activated || hasFocus()
        initIconColor(hasFocus())
    }

    fun setIconVisible(isVisible: Boolean) {
        UIUtils.setViewVisibility(mRadio, if (isVisible) VISIBLE else GONE)
    }

    fun setDesc(desc: CharSequence) {
        mDesc.text = desc
    }

    fun onViewRecycled() {
        // This goes through the setActivated override, so a reused button also hides its icon and
        // drops bold unless it is focused.
        isActivated = false
    }

    val desc: TextView
        get() = mDesc

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        setFocusChange(gainFocus)
    }

    fun setFocusChange(isFocus: Boolean) {
        // Bold holds while the button is either focused or activated. For example, an activated
        // button that loses focus stays bold and switches to the active tint. The redraw runs only
        // when needUnion() returns true.
        mDesc.paint.isFakeBoldText = isFocus || isActivated
        initIconColor(isFocus)
        if (needUnion()) {
            invalidate()
        }
    }

    fun initIconColor(focus: Boolean) {
        val iconColor =
            if (focus) mIconFocusColor else if (isActivated) mIconActiveColor else mIconNormalColor
        mRadio.setColorFilter(iconColor)
    }

    fun refreshBackground(isVip: Boolean = false) {
        val normalBg = DrawableUtils.makeShape(
            mStyle.style,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
            mCornerRadius
        )
        // The VIP focus background is a gradient from the end color to the start color, running
        // bottom-right to top-left. Otherwise the focus bitmap is wrapped with the same corner
        // radius and corner style as the normal shape.
        val focusBg: Drawable = if (isVip) {
            DrawableUtils.makeGradientRectShape(
                mStyle.style, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal), mCornerRadius,
                GradientDrawable.Orientation.BR_TL
            )
        } else {
            RoundDrawable(getFocusBitmap()).apply {
                setCornerRadius(mCornerRadius.toFloat(), mStyle)
            }
        }
        // setIsVip runs before the new selector is installed. Until refreshBackground is called,
        // the selector set in the constructor stays in place.
        setIsVip(isVip)
        setTvBackground(StateListDrawable().withFocusNormal(focusBg, normalBg))
    }
}
