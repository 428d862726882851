/*
 * A fixed-size, focusable label button for pop-up boards, made of a text and a radio icon over a
 * state-list background. The activated state shows the icon and bolds the text, and focus also
 * bolds the text. initIconColor picks the icon tint by checking focus first, then activation, then
 * falls back to normal. parseIconColor can replace the three tint colors, and refreshBackground
 * rebuilds the background for the selected state as either a VIP gradient or a shape built from
 * the focus bitmap.
 */
package com.alvabex.tv.plugin.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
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
import com.alvabex.tv.plugin.commonui.background.BackgroundSetter
import com.alvabex.tv.plugin.widget.RoundDrawable
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

/**
 * 弹窗通用按钮 label
 */
class PopVideoBoardButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShadowRelativeLayout(context, attrs, defStyleAttr) {

    private var mRoot: View
    private var mDesc: TextView
    private var mRadio: AppCompatImageView
    private val mStyle = CornerStyle.ALL
    private val mCornerRadius = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt()
    private var mWidth = VUIUtils.dp2px(130f)
    private var mHeight = VUIUtils.dp2px(42f)

    private var mIconNormalColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70)
    private var mIconActiveColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)
    private var mIconFocusColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopVideoBoardButton)
        // Only index 0 of the PopVideoBoardButton styleable is read, and it is used as the label.
        // An empty value keeps the layout's own text.
        val desc = typedArray.getString(0)
        typedArray.recycle()

        // Inflating with this view as the attached root returns the button itself, so mRoot is
        // this.
        mRoot = LayoutInflater.from(context).inflate(R.layout.layout_pop_video_board_button, this)

        mDesc = mRoot.findViewById(R.id.tv_desc)!!
        mRadio = mRoot.findViewById(R.id.tv_radio)!!

        // Existing params are reused only if they are RelativeLayout params, because the cast
        // fails otherwise. In either case, the size is forced to VUIUtils.dp2px(130f) by
        // VUIUtils.dp2px(42f), with a right margin added.
        val layoutParams = (layoutParams ?: RelativeLayout.LayoutParams(mWidth, mHeight)) as RelativeLayout.LayoutParams
        layoutParams.width = mWidth
        layoutParams.height = mHeight
        layoutParams.rightMargin = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_right_18dp).toInt()
        setLayoutParams(layoutParams)

        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        gravity = Gravity.CENTER
        clipChildren = false

        BackgroundSetter.setButtonBackground(this,makeCommonButtonSelector())

        // Applies the unfocused tint right away, before any focus or activation change.
        initIconColor(false)

        if (!TextUtils.isEmpty(desc)) {
            mDesc.text = desc
        }
        borderWidth = 0
        scaleXSize = 1f
        scaleYSize = 1f
    }

    fun getDesc(): TextView {
        return mDesc
    }

    fun parseIconColor(colorStateList: ColorStateList?){
        if(colorStateList!=null){
            // Each color is looked up for its own state set, with the current color as the
            // default. The new colors reach the icon only at the next initIconColor call, which
            // happens on an activation or focus change.
            mIconNormalColor = colorStateList.getColorForState(intArrayOf(),mIconNormalColor)
            mIconActiveColor = colorStateList.getColorForState(intArrayOf(android.R.attr.state_activated),mIconActiveColor)
            mIconFocusColor = colorStateList.getColorForState(intArrayOf(android.R.attr.state_focused),mIconFocusColor)
        }
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        setIconVisible(activated)
        // The text stays bold while the button is focused, even after it is deactivated.
        mDesc.paint.isFakeBoldText = activated || hasFocus()
        initIconColor(hasFocus())
    }

    open fun setIconVisible(isVisible: Boolean) {
        UIUtils.setViewVisibility(mRadio, if(isVisible) VISIBLE else GONE)
    }

    fun setDesc(text: CharSequence) {
        mDesc.text = text
    }

    fun onViewRecycled() {
        // Goes through setActivated, so the icon is hidden and the tint is reset when the view is
        // reused.
        isActivated = false
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        setFocusChange(gainFocus)
    }

    fun setFocusChange(gainFocus: Boolean) {
        mDesc.paint.isFakeBoldText = gainFocus || isActivated
        initIconColor(gainFocus)
        if(needUnion()) {
            invalidate()
        }
    }

    fun initIconColor(isFocus: Boolean){
        // Focus wins over activation, so a focused, activated button uses mIconFocusColor.
        mRadio.setColorFilter(if(isFocus) mIconFocusColor else if(isActivated) mIconActiveColor else mIconNormalColor)
    }

    fun refreshBackground(isVip:Boolean = false) {
        val stateDrawable = StateListDrawable()
        val normalDrawable = DrawableUtils.makeShape(
            mStyle.style,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
            mCornerRadius
        )
        // In VIP mode, the selected state uses a gradient from the end color to the start color,
        // running bottom-right to top-left. Otherwise it uses a RoundDrawable built from
        // getFocusBitmap with the same corner radius.
        var selectDrawable = if(isVip)
            DrawableUtils.makeGradientRectShape(
                mStyle.style,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal),
                mCornerRadius,
                GradientDrawable.Orientation.BR_TL
            )
        else {
            RoundDrawable(getFocusBitmap()).apply {
                setCornerRadius(mCornerRadius, mStyle)
            }
        }
        // setIsVip is called only with true, so passing false leaves that state unchanged.
        if(isVip){
            setIsVip(isVip)
        }
        // The empty StateListDrawable is passed to StateDrawableBuilder together with the selected
        // and normal drawables.
        BackgroundSetter.setStateBackground(this, StateDrawableBuilder.build(stateDrawable, selectDrawable, normalDrawable))
    }
}
