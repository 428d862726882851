/*
 * A focusable button made of an icon, a text label and a Lottie view, all inflated from
 * lv_view_common_btn and configured from CommonButton style attributes. The init block reads every
 * attribute first, then inflates and binds the children, then picks a background: an explicit bg
 * drawable wins, otherwise a rounded selector built from the corner radius. The Lottie view
 * overlays the icon: a layout listener recentres it whenever the icon moves, and animator
 * callbacks hide the icon while an animation runs and bring it back afterwards. Gaining or losing
 * focus bolds or unbolds the label and retints the icon from the label's colour list, unless
 * keepColor is set.
 */
package com.alvabex.tv.plugin.longvideo.detail.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.ui.applyColorFilter
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.TrackedLottieView
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.library.common.widget.StateDrawables
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.ui.needUnion

/**
 * 普通按钮
 */
class LVCommonButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyle: Int = 0)
    : ShadowConstrainLayout(context, attrs, defStyle), ActionButton {

    companion object {

        private val white6Color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6)
    }

    private var iconView: ImageView

    private val iconResId: Int

    private var keepIconColor: Boolean

    /**
     * Starts at the theme's normal radius so that a missing cornerRadius attribute still yields a
     * positive radius and the rounded-selector branch below.
     */
    private var cornerRadius = AbsPluginApplication.getInst().resources
            .getDimension(R.dimen.ui_corner_radius_normal)

    private var mDescView: TextView
    private val lottieView: TrackedLottieView

    private val baseSize = VUIUtils.dp2px(28f)
    /**
     * Half the 28dp Lottie size, used to turn the icon's centre into the Lottie view's top-left
     * offset.
     */
    private val halfSize = baseSize / 2f


    private val gradientType: Int

    /**
     * Assigned only when a bg attribute or a positive corner radius exists, so initBorderPaint
     * must not be called on a button with neither.
     */
    private lateinit var originBg: Drawable

    private lateinit var mwOriginBg: Drawable

    private val gradientOrientation: GradientDrawable.Orientation

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CommonButton,
                defStyle, 0)
        val descText = array.getString(R.styleable.CommonButton_desc)
        val selectBg = array.getResourceId(R.styleable.CommonButton_bg, 0)
        val descTextColor = array.getColorStateList(R.styleable.CommonButton_descColor)
        // getDimension returns pixels, which is why the size is later applied with COMPLEX_UNIT_PX
        // rather than sp.
        val descTextSize = array.getDimension(R.styleable.CommonButton_descSize, 0f)
        val iconSize = array.getDimension(R.styleable.CommonButton_iconSize, 0f)
        val gradientOrientation = array.getInteger(R.styleable.CommonButton_gradientOrientation, 0)
        keepIconColor = array.getBoolean(R.styleable.CommonButton_keepColor, false)
        iconResId = array.getResourceId(R.styleable.CommonButton_icon, 0)
        cornerRadius = array.getDimension(R.styleable.CommonButton_cornerRadius, cornerRadius)
        gradientType = array.getInteger(R.styleable.CommonButton_gradientType, GradientDrawable.LINEAR_GRADIENT)
        // Maps the integer attribute to a direction: 1 gives TL_BR, 2 gives TR_BL, and 0 or any
        // other value such as 3 gives LEFT_RIGHT.
        this.gradientOrientation = when (gradientOrientation) {
            1 -> {
                GradientDrawable.Orientation.TL_BR
            }
            2 -> {
                GradientDrawable.Orientation.TR_BL
            }
            else -> {
                GradientDrawable.Orientation.LEFT_RIGHT
            }
        }

        array.recycle()
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.lv_view_common_btn, this)
        iconView = findViewById(R.id.iv_icon)

        mDescView = findViewById(R.id.tv_text)
        lottieView = findViewById(R.id.lottie_view)
        lottieView.imageAssetsFolder = "images"

        // A resource id of 0 means no bg attribute was given, so this branch only runs for a real
        // drawable.
        if (selectBg > 0) {
            setBackgroundResource(selectBg)
            originBg = ContextCompat.getDrawable(AbsPluginApplication.getInst(), selectBg)
                    ?:throw Error("drawable is null")

            val shape = ContextCompat.getDrawable(AbsPluginApplication.getInst(), selectBg)
                    ?:throw Error("drawable is null")
            mwOriginBg = shape
        } else if (cornerRadius > 0) {
            originBg = makeCustomButtonSelector(cornerRadius)
            mwOriginBg = StateDrawables.createStateDrawable(cornerRadius)
            ViewBackgrounds.setBackgrounds(this, originBg, mwOriginBg)
        }

        UIUtils.setTxtAndAdjustVisible(mDescView, descText)
        // Without an icon the image view is set to GONE so it takes no space next to the label.
        if (iconResId > 0) {
            iconView.setImageResource(iconResId)
            if (!keepIconColor) {
                // The icon is tinted from the same colour list as the label so both follow the
                // same state colours.
                applyColorFilter(iconView, descTextColor, false)
            }
        } else {
            iconView.visibility = View.GONE
        }
        if (descTextColor != null) {
            mDescView.setTextColor(descTextColor)
        }
        if (descTextSize > 0f) {
            mDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize)
        }
        if (iconSize > 0f) {
            val sz = iconSize.toInt()
            // This mutates the layout params that came from the inflated layout; it relies on the
            // icon already being attached.
            iconView.layoutParams.width = sz
            iconView.layoutParams.height = sz
        }

        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            // While an animation plays, the icon is made invisible so only the Lottie frames show
            // in its place.
            override fun onAnimationStart(animation: Animator) {
                UIUtils.setViewVisibility(lottieView, View.VISIBLE)
                UIUtils.setViewVisibility(iconView, View.INVISIBLE)
            }

            override fun onAnimationEnd(animation: Animator) {
                UIUtils.setViewVisibility(iconView, View.VISIBLE)
                UIUtils.setViewVisibility(lottieView, View.INVISIBLE)
            }
        })
        // Keep the lottie view centred over the icon whenever the icon's bounds change
        iconView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {

                // Example: icon bounds 10..66 give cX = 38; at 2x density halfSize is 28, so
                // translationX becomes 10 and the 56px Lottie view is centred on the icon.
                val cX = (left + right) / 2f
                val cY = (top + bottom) / 2f

                lottieView.translationX = cX - halfSize
                lottieView.translationY = cY - halfSize
            }
        }
        setShowShadow(false)
    }

    fun getIconView(): ImageView {
        return iconView
    }

    override fun setDescString(desc: CharSequence) {
        mDescView.text = desc
    }

    fun setIconRes(@DrawableRes imageDrawable: Int) {
        setIconResource(imageDrawable)
    }

    fun setIconResource(@DrawableRes imageDrawable: Int) {
        iconView.setImageResource(imageDrawable)

    }

    fun setDescColor(@ColorInt color: Int) {
        mDescView.setTextColor(color)
    }

    fun setDescColor(color: ColorStateList?) {
        if (null != color) {
            mDescView.setTextColor(color)
        }
    }

    fun setDescBold(bold: Boolean) {
        mDescView.paint.isFakeBoldText = bold
    }

    override fun playAnimation() {
        // On devices flagged as lower-end the animation is skipped, so the icon simply stays
        // visible.
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            lottieView.playAnimation()
        }
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // The label is bold exactly while the button holds focus.
        mDescView.paint.isFakeBoldText = gainFocus
        if (!keepIconColor) {
            // Passing gainFocus makes the icon use the focused colour from the label's colour
            // list, matching the text.
            applyColorFilter(iconView, mDescView.textColors, gainFocus)
        }
        if (needUnion()) {
            invalidate()
        }
    }

    fun initBorderPaint(){
        // Reapplies the two backgrounds kept from init and clears the VIP styling.
        ViewBackgrounds.setBackgrounds(this, originBg, mwOriginBg)
        setIsVip(false)
    }

    fun setAnimation(rawID: Int) {
        lottieView.setAnimation(rawID)
    }
}
