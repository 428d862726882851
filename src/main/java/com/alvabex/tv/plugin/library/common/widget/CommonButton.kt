/*
 * A focusable TV button that inflates an icon, a text label and a content container into itself,
 * and configures them from styled XML attributes. The constructor reads the attributes and hands
 * them to applyAttributes, which inflates the layout once through initViews and then applies the
 * background selector, text, sizes and icon. Focus and activation changes recompute the icon's
 * tint from the label's color state list in updateIconColorFilter and toggle fake-bold text. An
 * optional bitmap decoration is drawn in onDraw while the button or its duplicating parent has
 * focus. The background helpers rebuild selectors from the stored radius and cornerStyle.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.vip.checkout.getFocusBitmap
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.ui.makeGradientButtonSelector
import com.alvabex.tv.plugin.widget.RoundDrawable

/**
 * The lateinit views image, descView, contentLayout and rootView exist only after initViews has
 * run, which every constructor triggers through applyAttributes.
 */
open class CommonButton : ButtonFrameLayout, ActionButton {

    private var resIdValue = 0

    /**
     * The icon resource last applied through applyAttributes or setIconRes; getDrawable decodes
     * it, so setIcon, which leaves it unchanged, does not affect getDrawable.
     */
    var resId: Int
        get() = resIdValue
        set(value) {
            resIdValue = value
        }

    private var contentWidthValue = 0f

    private var contentHeightValue = 0f

    /**
     * Starts as the attribute value but is replaced by the measured width in onSizeChanged;
     * drawBorder uses it to place the decoration horizontally.
     */
    var contentWidth: Float
        get() = contentWidthValue
        set(value) {
            contentWidthValue = value
        }

    var contentHeight: Float
        get() = contentHeightValue
        set(value) {
            contentHeightValue = value
        }

    /**
     * Kept so that showFocusEffect, setBackgroundColors and setGradientColors can rebuild
     * backgrounds with the same corners.
     */
    var commonButtonRadius: Float = 0f
    var commonButtonShape: Int = 0

    private var pressing: Boolean = false

    fun isPressing(): Boolean {
        return pressing
    }

    fun setPressing(pressing: Boolean) {
        this.pressing = pressing
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readStyledAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Guards initViews so that a second applyAttributes call reuses the inflated views instead of
     * inflating another copy.
     */
    private var viewInflated: Boolean = false
    protected lateinit var image: ImageView
    private lateinit var rootView: View
    private lateinit var descView: TextView
    private lateinit var contentLayout: LinearLayout

    private var keyDispatchListener: OnKeyDispatchListener? = null

    /**
     * Lateinit and assigned in applyAttributes; showFocusEffect reads it for the VIP gradient
     * direction.
     */
    private lateinit var orientation: GradientDrawable.Orientation

    /**
     * When true, setActivated sets bold to match the activated flag, and onFocusChanged keeps the
     * text bold while activated.
     */
    var descBoldWithStateActive = true

    private var focusBold = true

    /**
     * 在activate状态下,icon的显示和隐藏
     */
    private var iconVisibilityWithStateActive = false

    /**
     * When true, updateIconColorFilter returns at once and the icon keeps whatever filter it
     * already has.
     */
    private var colorsLocked = false

    /**
     * These initial colors are overwritten on every updateIconColorFilter call that is not
     * skipped; getDrawable tints with focusedColor.
     */
    private var normalColor = ContextCompat.getColor(AbsPluginApplication.getInst(),
            R.color.white_90)

    private var activatedColor = ContextCompat.getColor(AbsPluginApplication.getInst(),
            R.color.white_70)

    private var focusedColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black)

    private fun readStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The values are read by position in the styleable array, so each index must match the
        // attribute order declared for CommonButton.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonButton, defStyleAttr, 0)
        val desc = typedArray.getString(8)
        val backgroundResId = typedArray.getResourceId(0, 0)
        val textColor = typedArray.getColorStateList(14)
        val textSize = typedArray.getDimension(5, 0f)
        val iconSize = typedArray.getDimension(12, 0f)
        val orientationInt = typedArray.getInteger(2, 0)
        val contentWidth = typedArray.getDimension(7, 0f)
        val contentHeight = typedArray.getDimension(6, 0f)
        val resId = typedArray.getResourceId(10, 0)
        val radius = typedArray.getDimension(3, 0f)
        val transparent = typedArray.getBoolean(15, false)
        val shape = typedArray.getInteger(4, 0)
        val focusBold = typedArray.getBoolean(1, false)
        val normalBold = typedArray.getBoolean(13, false)
        val activeBold = typedArray.getBoolean(16, false)
        val colorLock = typedArray.getBoolean(11, false)
        // Every value is read before recycle, since the typed array must not be used afterwards.
        typedArray.recycle()

        applyAttributes(desc, backgroundResId, textColor, colorLock, textSize, iconSize, orientationInt, contentWidth,
                contentHeight, resId, radius, shape, focusBold, transparent, activeBold, normalBold)
    }

    /**
     * A null colorLock leaves colorsLocked and the icon filter unchanged; the XML path always
     * passes a Boolean. Sizes arrive in pixels.
     */
    fun applyAttributes(desc: String?, backgroundResId: Int, textColor: ColorStateList?, colorLock: Boolean?,
                        textSize: Float, iconSize: Float, orientationInt: Int, contentWidth: Float, contentHeight: Float,
                        iconResId: Int, radius: Float, shape: Int, focusBold: Boolean, transparent: Boolean, activeBold: Boolean, normalBold: Boolean) {
        this.contentWidth = contentWidth
        this.contentHeight = contentHeight
        this.resId = iconResId
        this.commonButtonRadius = radius
        this.commonButtonShape = shape
        this.focusBold = focusBold
        // For example, 1 gives TL_BR, 2 gives TR_BL, and 0 or any other value falls back to
        // LEFT_RIGHT.
        orientation = when (orientationInt) {
            1 -> GradientDrawable.Orientation.TL_BR
            2 -> GradientDrawable.Orientation.TR_BL
            else -> {
                GradientDrawable.Orientation.LEFT_RIGHT
            }
        }

        // Must run before any of the view accesses below, since they read lateinit fields.
        initViews()

        //配属属性
        if (backgroundResId > 0) rootView.setBackgroundResource(backgroundResId)
        //背景
        if (radius > 0) {
            cornerStyle = when (shape) {
                1 -> CornerStyle.Top
                2 -> CornerStyle.Bottom
                else -> {
                    CornerStyle.ALL
                }
            }

            val selector = if (transparent)
                makeCustomButtonSelector(radius, cornerStyle,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent))
            else
                makeCustomButtonSelector(radius, cornerStyle)

            this.setTvBackground(selector)
        }
        if (!TextUtils.isEmpty(desc)) descView.text = desc
        // A width of 0 becomes WRAP_CONTENT, while a height of 0 leaves the inflated layout's own
        // height.
        if (contentWidth > 0) contentLayout.layoutParams.width = contentWidth.toInt() else contentLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        if (contentHeight > 0) contentLayout.layoutParams.height = contentHeight.toInt()
        if (textColor != null) descView.setTextColor(textColor)
        // With no icon resource the image takes no space at all.
        if (iconResId > 0) {
            setIconRes(iconResId)
            image.visibility = View.VISIBLE
        } else {
            image.visibility = View.GONE
        }

        if (colorLock != null) {
            colorsLocked = colorLock
            updateIconColorFilter()
        }

        // getDimension already returns pixels, so the size is applied in px rather than sp.
        if (textSize > 0) descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        // Only turns bold on; false leaves the current paint setting unchanged.
        if (normalBold) {
            descView.paint.isFakeBoldText = true
        }

        if (iconSize > 0) {
            image.layoutParams.width = iconSize.toInt()
            image.layoutParams.height = iconSize.toInt()
        }
    }

    /**
     * shadowDisabled is set on every call, including calls after the views already exist.
     */
    private fun initViews() {
        if (!viewInflated) {
            // The layout is attached to this button, so rootView and its children become its
            // content.
            rootView = ViewPreLoadFacade.getView(R.layout.view_common_btn, this, context, true)
            image = rootView.findViewById(R.id.iv_icon)!!
            descView = rootView.findViewById(R.id.tv_text)!!
            contentLayout = rootView.findViewById(R.id.ll_content)!!
            viewInflated = true
        }
        shadowDisabled = true
    }

    //desc按钮展示bitmap装饰相关属性
    private var drawBitmapEnabled: Boolean = false
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0
    private var bitmapOffsetY: Int = 0
    private var bitmapOffsetX: Int = 0
    private var bitmap: Bitmap? = null
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    /**
     * The source is scaled once here to width by height, and Bitmap.createScaledBitmap throws if
     * either is zero or negative while src is non-null.
     */
    fun setBitmapDecoration(enabled: Boolean, src: Bitmap?, width: Int, height: Int, offsetY: Int, offsetX: Int) {
        drawBitmapEnabled = enabled
        bitmapWidth = width
        bitmapHeight = height
        bitmapOffsetY = offsetY
        bitmapOffsetX = offsetX
        this.bitmap = if (src != null)
            Bitmap.createScaledBitmap(src, bitmapWidth, bitmapHeight, false)
        else
            null
    }

    /**
     * Converts the dp value to pixels before passing it as the bottom margin of the label.
     */
    fun setDescMarginBottom(bottom: Float) {
        UIUtils.updateLayoutMargin(descView, -3, -3, -3, UIUtils.dip2Px(context, bottom).toInt())
    }

    fun setIconMarginTop(top: Float) {
        UIUtils.updateLayoutMargin(image, -3, UIUtils.dip2Px(context, top).toInt(), -3, -3)
    }

    fun setIconMarginRight(right: Float) {
        UIUtils.updateLayoutMargin(image, -3, -3, UIUtils.dip2Px(context, right).toInt(), -3)
    }


    /**
     * Turning off the parent's child clipping on each draw lets the decoration extend past this
     * view's bounds, above the top edge or past the right edge.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawBitmapEnabled) {
            val parent = parent as ViewGroup
            parent.clipChildren = false
            drawBorder(canvas)
        }
    }

    fun drawBorder(canvas: Canvas?) {
        if (bitmap != null && isFocusedInParent) {
            canvas?.save()
            // With contentWidth 200, bitmapWidth 40 and offsetX 10, x is 170, so the bitmap's
            // right edge lands at 210, 10px beyond the right side; y is raised by offsetY.
            canvas?.drawBitmap(bitmap, contentWidth - (bitmapWidth - bitmapOffsetX), -bitmapOffsetY.toFloat(), bitmapPaint)
            canvas?.restore()
        }
    }

    /**
     * The normal state is a white_6 shape; the focused state is either the VIP gradient in the
     * stored orientation or the focus bitmap with rounded corners, both shaped by cornerStyle and
     * commonButtonRadius.
     */
    fun showFocusEffect(isVip: Boolean = false) {

        val normalBg = DrawableUtils.makeShape(cornerStyle.style, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6), commonButtonRadius.toInt())
        val focusedBg: Drawable
        if (isVip) {
            focusedBg = DrawableUtils.makeGradientRectShape(
                    cornerStyle.style,
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
                    commonButtonRadius.toInt(), orientation)
        } else {
            val roundDrawable = RoundDrawable(getFocusBitmap())
            roundDrawable.setCornerRadius(commonButtonRadius, cornerStyle)
            focusedBg = roundDrawable
        }

        val selector = TvStateListDrawable().focusNormal(focusedBg, normalBg).isVip(isVip)
        this.setTvBackground(selector)
    }

    /**
     * Own focus counts first; when duplicate parent state is enabled, the parent's focus also
     * counts, and a non-ViewGroup parent counts as unfocused.
     */
    val isFocusedInParent: Boolean
        get() = if (hasFocus()) {
            true
        } else if (!isDuplicateParentStateEnabled) {
            false
        } else {
            (parent as? ViewGroup)?.hasFocus() ?: false
        }

    fun getTextView(): TextView {
        return descView
    }


    open fun getIconView(): ImageView {
        return image
    }


    fun setImageAlpha(alpha: Float) {
        image.alpha = alpha
    }

    fun setImageIconSize(width: Int) {
        image.layoutParams.width = width
        image.layoutParams.height = width
    }

    override fun setDescString(text: CharSequence) {
        descView.text = text
    }

    fun getDescString(): CharSequence {
        return descView.text
    }

    /**
     * Both colors default to white_6, so setNormalBackground, which passes only startColor, keeps
     * white_6 as the end color.
     */
    fun setBackgroundColors(startColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                            endColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6)) {
        this.setTvBackground(makeCustomButtonSelector(commonButtonRadius, cornerStyle, startColor, endColor))
    }

    fun setNormalBackground(startColor: Int) {
        //默认半透明背景色
        setBackgroundColors(startColor)
    }

    /**
     * Unlike the other helpers this uses setBackground directly, with a white_6 stroke and the VIP
     * gradient colors by default.
     */
    fun setGradientColors(startColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_start_color),
                          endColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_end_color),
                          strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6)) {
        setBackground(makeGradientButtonSelector(commonButtonRadius, cornerStyle,
                strokeColor = strokeColor, startColor = startColor, endColor = endColor))
    }

    fun setGradientBackground(startColor: Int) {
        setGradientColors(startColor)
    }

    fun setDefaultGradientBackground() {
        setGradientColors()
    }

    /**
     * Scales the drawable to fit inside the icon bounds and forces the icon visible, even if it
     * was hidden because no resource was given.
     */
    fun setIcon(icon: Drawable) {
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setImageDrawable(icon)
        UIUtils.setViewVisibility(image, View.VISIBLE)
    }

    open fun setIconRes(iconRes: Int) {
        resId = iconRes
        // Throws Error instead of showing an empty icon when the resource resolves to no drawable.
        image.setImageDrawable(ContextCompat.getDrawable(AbsPluginApplication.getInst(), resId) ?: throw Error("drawable is null"))
        UIUtils.setViewVisibility(image, View.VISIBLE)
    }

    /**
     * Decodes the icon resource into a mutable ARGB_8888 copy and draws it back onto itself with a
     * SRC_IN filter, so every visible pixel takes focusedColor while keeping its own alpha.
     */
    fun getDrawable(): Drawable {
        val image = BitmapFactory.decodeResource(resources, resId).copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(image)
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.colorFilter = PorterDuffColorFilter(focusedColor, PorterDuff.Mode.SRC_IN)
        linePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        canvas.drawBitmap(image, 0f, 0f, linePaint)

        return BitmapDrawable(image)
    }

    /**
     * Replaces the attribute content width with the measured width, so drawBorder positions
     * against the real size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentWidth = w.toFloat()
    }

    /**
     * The listener sees every key event first, and returning true consumes it before normal
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (keyDispatchListener != null) {
            if (keyDispatchListener!!.onKeyEvent(event)) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun setOnKeyDispatchListener(listener: OnKeyDispatchListener?) {
        this.keyDispatchListener = listener
    }

    /**
     * With focusBold, text is bold when focus is gained, or when descBoldWithStateActive is on and
     * the button is activated.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        updateIconColorFilter()
        if (focusBold) {
            descView.paint.isFakeBoldText = gainFocus || descBoldWithStateActive && isActivated
        }
    }

    /**
     * The tint is refreshed after super so that isActivated already reports the new value.
     */
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        updateIconColorFilter()

        if (iconVisibilityWithStateActive) {
            image.visibility = if (activated) View.GONE else View.VISIBLE
        }

        // showScaleAnimInOtherState makes activation scale the button like focus, using the focus
        // trigger.
        if (showScaleAnimInOtherState) {
            if (activated) {
                zoomIn(ScaleTrigger.FocusTrigger)
            } else {
                zoomOut(ScaleTrigger.FocusTrigger)
            }
        }

        // This runs last, so deactivating clears bold even while the button is focused.
        if (descBoldWithStateActive) {
            descView.paint.isFakeBoldText = activated
        }
    }

    /**
     * Focus takes priority over activation when choosing the filter, and LottieCommonButton
     * instances are never tinted here.
     */
    private fun updateIconColorFilter() {
        if (colorsLocked) return

        if (this is LottieCommonButton) return

        // The colors are read from the text's current ColorStateList on every call, so a later
        // setTextColor changes the icon tint at the next focus or activation change. An empty
        // state array asks for the default color of the list, and the activated state array asks
        // for the activated color.
        normalColor = descView.textColors.getColorForState(IntArray(0),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90))
        activatedColor = descView.textColors.getColorForState(intArrayOf(android.R.attr.state_activated),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90))
        focusedColor = descView.textColors.getColorForState(intArrayOf(android.R.attr.state_focused),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal))


        // The RGB rows ignore the source and take the color from the offset column, so every pixel
        // becomes focusedColor; alpha is scaled by 1.5 and clamped, so 100 becomes 150 and 200
        // becomes 255.
        val focusedColoMatrix = floatArrayOf(
                0f, 0f, 0f, 0f, Color.red(focusedColor).toFloat(),
                0f, 0f, 0f, 0f, Color.green(focusedColor).toFloat(),
                0f, 0f, 0f, 0f, Color.blue(focusedColor).toFloat(),
                0f, 0f, 0f, 1.5f, 0f
        )

        // Same recoloring with activatedColor, but alpha is scaled by 0.7, so 200 becomes 140.
        val activatedColorMatrix = floatArrayOf(
                0f, 0f, 0f, 0f, Color.red(activatedColor).toFloat(),
                0f, 0f, 0f, 0f, Color.green(activatedColor).toFloat(),
                0f, 0f, 0f, 0f, Color.blue(activatedColor).toFloat(),
                0f, 0f, 0f, 0.7f, 0f
        )

        // Identity matrix that leaves the icon's colors and alpha unchanged.
        val normalColorMatrix = floatArrayOf(
                1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
        )

        if (isFocused) {
            image.colorFilter = ColorMatrixColorFilter(focusedColoMatrix)
        } else if (isActivated) {
            image.colorFilter = ColorMatrixColorFilter(activatedColorMatrix)
        } else {
            image.colorFilter = ColorMatrixColorFilter(normalColorMatrix)
        }
    }

    /**
     * 设置状态为active的情况下icon是否隐藏
     */
    fun setIconVisibilityWithStateActive(iconBittle: Boolean) {
        // Takes effect at the next setActivated call; the current visibility is left as it is.
        iconVisibilityWithStateActive = iconBittle
    }

    fun setTextColor(color: Int) {
        descView.setTextColor(color)
    }

    /**
     * A null list is ignored; otherwise the label redraws, and the icon tint follows at the next
     * focus or activation change.
     */
    fun setTextColor(color: ColorStateList?) {
        color?.let {
            descView.setTextColor(it)
            invalidate()
        }
    }

    fun setTextBold(isBold: Boolean) {
        descView.paint.isFakeBoldText = isBold
    }

    fun setDescEms(length: Int) {
        descView.maxEms = length
    }

    /**
     * Single-line mode is set first so that the ellipsis can apply to one line.
     */
    fun setDescEllipsize(ellipse: TextUtils.TruncateAt) {
        descView.setSingleLine(true)
        descView.ellipsize = ellipse
    }

    /**
     * Only read by onFocusChanged, so it takes effect at the next focus change.
     */
    fun setDescFocusBold(isBold: Boolean) {
        focusBold = isBold
    }

    fun setWidth(width: Int) {
        layoutParams.width = width
    }

    /**
     * Interprets the size as sp, unlike the attribute path, which applies pixels.
     */
    fun setTextSize(sizeSp: Float) {
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }


    /**
     * The shadow is rebuilt only when shown, marked dirty and enabled in plugin settings. The
     * dirty flag is cleared first, so each dirtying leads to one rebuild, and the drawer is
     * created once and then reused.
     */
    override fun updateShadow() {
        //重写没有ShadowDrawer的问题
        if (showShadow && shadowDirty && PluginSettings.inst().mEnableShadow.enable()) {
            shadowDirty = false
            if (shadowDrawer == null) {
                shadowDrawer = ShadowDrawable()
            }
            shadowDrawable = shadowDrawer!!.createDrawable(viewWidth, viewHeight, viewHeight / 2f, viewHeight / 2f, cornerStyle)
        }
    }
}
