/*
 * Builds background drawables for focusable TV controls. Most builders return a state list that
 * pairs a focused look with a normal shape made by DrawableUtils. The focused look is one of three
 * things: a decoded focus bitmap wrapped in RoundDrawable, a gradient rectangle, or a
 * RoundRectBorderDrawable. The three bitmaps are decoded lazily into module-level fields and
 * shared by every call that takes the default bitmap argument. Default colors and dimensions are
 * read from AbsPluginApplication.getInst() at call time, so the application instance must exist
 * before any builder runs. Several builders check ChannelUtils.isInTeenagerMode() and, when it is
 * true, return a TvStateListDrawable configured through its mw* calls instead of the bitmap focus.
 */
package com.alvabex.tv.plugin.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.RoundRectBorderDrawable
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable
import com.alvabex.tv.plugin.library.common.ui.withActivated
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withFocusNormal
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.library.common.ui.withPressed
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.RoundDrawable

/**
 * Backing cache for focusBitmap. It stays null until the first read and is replaced whenever the
 * held bitmap has been recycled.
 */
private var sFocusBitmap: Bitmap? = null
/**
 * Backing cache for labelFocusBitmap, under the same lazy-decode rule as sFocusBitmap.
 */
private var sLabelFocusBitmap: Bitmap? = null
/**
 * Backing cache for radicalFocusBitmap, under the same lazy-decode rule as sFocusBitmap.
 */
private var sRadicalFocusBitmap: Bitmap? = null

/**
 * Shared focus bitmap used as the default `bitmap` argument by most builders below. Each getter
 * call returns the same instance until someone recycles it, so a caller that recycles it affects
 * every drawable still drawing it.
 */
val focusBitmap: Bitmap?
    get() {
        // The isRecycled check makes the next read decode a fresh bitmap instead of handing out a
        // recycled one. The result stays nullable because decodeResource may return null.
        if (sFocusBitmap == null || sFocusBitmap!!.isRecycled) {
            sFocusBitmap = BitmapFactory.decodeResource(
                AbsPluginApplication.getInst().resources,
                R.drawable.bg_focus_rectangle
            )
        }
        return sFocusBitmap
    }


/**
 * Lazily decoded, recycle-aware bitmap for radical_two_row_experience_unfocuse_bg. No builder in
 * this file reads it; makeRadicalCommonButtonGoldenSelector loads the same resource as a Drawable
 * instead.
 */
val radicalFocusBitmap: Bitmap?
    get() {
        if (sRadicalFocusBitmap == null || sRadicalFocusBitmap!!.isRecycled) {
            sRadicalFocusBitmap = BitmapFactory.decodeResource(
                AbsPluginApplication.getInst().resources,
                R.drawable.radical_two_row_experience_unfocuse_bg
            )
        }
        return sRadicalFocusBitmap
    }

/**
 * Lazily decoded, recycle-aware bitmap for bg_focus_rectangle_label. It follows the same caching
 * rule as focusBitmap.
 */
val labelFocusBitmap: Bitmap?
    get() {
        if (sLabelFocusBitmap == null || sLabelFocusBitmap!!.isRecycled) {
            sLabelFocusBitmap = BitmapFactory.decodeResource(
                AbsPluginApplication.getInst().resources,
                R.drawable.bg_focus_rectangle_label
            )
        }
        return sLabelFocusBitmap
    }

/**
 * 生成指定圆角的 RoundDrawable
 */
@JvmOverloads
fun getColorfulRoundReactDrawable(radius: Int, shape: CornerStyle = CornerStyle.ALL, bitmap: Bitmap? = focusBitmap): Drawable {
    // An explicit null argument falls back to the shared focusBitmap, so passing null behaves the
    // same as omitting the argument.
    val pressed = RoundDrawable(if (bitmap == null) focusBitmap else bitmap)
    pressed.setCornerRadius(radius.toFloat(), shape)
    return pressed
}

/**
 * @param normalColor 控件点击前背景色
 */
@JvmOverloads
fun makeColorfulButtonSelectorWithAllRound(
    topLeftRadius: Float = 0.0f,
    topRightRadius: Float = 0.0f,
    bottomRightRadius: Float = 0.0f,
    bottomLeftRadius: Float = 0.0f,
    normalColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    bitmap: Bitmap? = focusBitmap
): StateListDrawable {
    // The focus bitmap gets four independent corner radii, and the same four values go to the
    // normal shape. This keeps the two states' outlines aligned.
    val pressed = RoundDrawable(bitmap)
    pressed.setCornerRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)

    // This DrawableUtils.makeShape overload takes the color first and then the four radii, unlike
    // the (style, color, radius) overload used elsewhere in this file.
    val normal = DrawableUtils.makeShape(
        normalColor,
        topLeftRadius,
        topRightRadius,
        bottomRightRadius,
        bottomLeftRadius
    )
    // A stroke is added only for a non-transparent strokeColor. Its width is the
    // default_stroke_width dimension truncated to whole pixels, so a value such as 1.5px becomes
    // 1.
    if (strokeColor != Color.TRANSPARENT) {
        normal.setStroke(
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width)
                .toInt(), strokeColor
        )
    }
    // The bitmap drawable goes into the first, focused slot and the shape into the second, normal
    // slot.
    return StateListDrawable().withFocusNormal(pressed, normal)
}

/**
 * 生成一个边框StateListDrawable, 可指定高亮时的背景颜色
 *
 * @param radius 边框圆角
 * @param strokeColor 边框颜色
 * @param strokeWidth 边框线宽度
 * @param normalColor 正常状态的填充颜色
 * @param focusColor 获焦状态的填充颜色
 */
@JvmOverloads
fun makeSpecifyBgBorderSelector(
    radius: Float,
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12),
    strokeWidth: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_border_width),
    normalColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
    focusColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_black_card_focused)
): StateListDrawable {
    // The normal shape uses radius truncated to Int, while the border below keeps the Float, so a
    // radius such as 6.5 gives 6 here and 6.5 there.
    val normal = DrawableUtils.makeShape(DrawableUtils.ALL, normalColor, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        normal.setStroke(
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width)
                .toInt(), strokeColor
        )
    }
    // strokeWidth only sizes this focused border. The normal shape's stroke always uses
    // default_stroke_width, whatever strokeWidth is passed.
    val pressed = RoundRectBorderDrawable(radius, strokeWidth, focusColor)
    return StateListDrawable().withFocusNormal(pressed, normal)
}

/**
 * Returns a TvStateListDrawable rather than a plain StateListDrawable. The corner radius comes
 * from ui_corner_radius_normal: truncated to Int for the shape, kept as Float for the bitmap.
 */
@JvmOverloads
fun makeCommonButtonSelector(color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6)): TvStateListDrawable {
    val normal = DrawableUtils.makeShape(
        CornerStyle.ALL.style,
        color,
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt()
    )
    // Outside teenager mode, focus draws the shared focus bitmap. In teenager mode no bitmap is
    // used, and focus styling is left to mwFocusStyle(2) with isVip(false).
    return if (!ChannelUtils.isInTeenagerMode()) {
        TvStateListDrawable()
            .focusNormal(
                RoundDrawable(focusBitmap).apply {
                    setCornerRadius(
                        AbsPluginApplication.getInst().resources
                            .getDimension(R.dimen.ui_corner_radius_normal),
                        CornerStyle.ALL
                    )
                },
                normal)
    } else TvStateListDrawable()
        .mwFocusStyle(2)
        .normal(normal)
        .isVip(false)
}

/**
 * Builds only focused and activated entries and adds no plain normal entry here. Both entries
 * share radius and cornerStyle.
 */
@JvmOverloads
fun makeColorfulTabButtonSelector(radius: Float = 0.0f, cornerStyle: CornerStyle = CornerStyle.ALL, color: Int = ContextCompat.getColor(
    AbsPluginApplication.getInst(), R.color.white_12), strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12), bitmap: Bitmap? = focusBitmap): StateListDrawable {
    val pressed = RoundDrawable(bitmap)
    pressed.setCornerRadius(radius, cornerStyle)

    // The activated shape uses radius truncated to Int, and it takes the stroke only when
    // strokeColor is not transparent.
    val activated = DrawableUtils.makeShape(cornerStyle.style, color, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        activated.setStroke(AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
    }

    // withFocused is applied before withActivated, so the focused entry comes first in the list.
    return StateListDrawable().withFocused(pressed).withActivated(activated)
}

/**
 * 生成获焦/激活状态 StateListDrawable
 *
 * @param radius 按钮圆角
 * @param cornerStyle 圆角形态
 * @param color 激活状态背景色
 * @param strokeColor 控件边框色
 */
@JvmOverloads
fun makeActivatedColorfulButtonSelector(
    radius: Float = 0.0f,
    cornerStyle: CornerStyle = CornerStyle.ALL,
    color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    bitmap: Bitmap? = focusBitmap
): StateListDrawable {
    // Identical in construction to makeColorfulTabButtonSelector except for the default fill and
    // stroke colors, which are white_6 here.
    val pressed = RoundDrawable(bitmap)
    pressed.setCornerRadius(radius, cornerStyle)

    val normal = DrawableUtils.makeShape(cornerStyle.style, color, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        normal.setStroke(
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width).toInt(),
            strokeColor)
    }

    // The focused entry is added before the activated one, so a view that is both focused and
    // activated matches the focus bitmap.
    return StateListDrawable().withFocused(pressed).withActivated(normal)
}

/** 按住状态的button */
@JvmOverloads
fun makeColorfulAnimButtonSelector(
    radius: Float = 0.0f,
    cornerStyle: CornerStyle = CornerStyle.ALL,
    color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    bitmap: Bitmap? = focusBitmap
): StateListDrawable {
    // The focus bitmap is rounded with the same radius and corner style as the shape below, so the
    // two outlines match.
    val focus = RoundDrawable(bitmap)
    focus.setCornerRadius(radius, cornerStyle)
    val pressed = DrawableUtils.makeShape(cornerStyle.style, color, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        pressed.setStroke(AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
    }
    // One shape instance serves both the pressed and the normal entries, so only focus changes the
    // look.
    return StateListDrawable().withFocused(focus)
            .withPressed(pressed)
            .withNormal(pressed)
}

/**
 * Returns a single rounded bitmap drawable, not a state list, so the bitmap shows in every state.
 */
@JvmOverloads
fun makeColorfulFollowBtnBg(
    radius: Float = 0.0f,
    cornerStyle: CornerStyle = CornerStyle.ALL,
    bitmap: Bitmap? = focusBitmap
): Drawable {
    val drawable = RoundDrawable(bitmap)
    drawable.setCornerRadius(radius, cornerStyle)
    return drawable
}

/** 已购买弹窗的背景 */
@JvmOverloads
fun makeAlreadyPurchaseDialogBg(
    radius: Float = VUIUtils.dp2px(2f) * 1.0f,
    cornerStyle: CornerStyle = CornerStyle.ALL,
    bitmap: Bitmap? = BitmapFactory.decodeResource(
        AbsPluginApplication.getInst().resources,
        R.drawable.popup_card_alread_purchase_bg
    )
): Drawable {
    // The default bitmap is decoded from resources on every call and is not cached like
    // focusBitmap. Each call that omits `bitmap` therefore allocates a new Bitmap.
    val drawable = RoundDrawable(bitmap)
    drawable.setCornerRadius(radius, cornerStyle)
    return drawable
}

/**
 * The default strokeColor is transparent, so by default the normal shape gets no stroke. The
 * default radius is ui_corner_radius_normal, so the bitmap and the shape share its value,
 * truncated to Int for the shape.
 */
@JvmOverloads
fun makeColorfulButtonSelector(
    radius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal),
    cornerStyle: CornerStyle = CornerStyle.ALL,
    color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
    bitmap: Bitmap? = focusBitmap
): StateListDrawable {
    val pressed = RoundDrawable(bitmap)
    pressed.setCornerRadius(radius, cornerStyle)

    val normal = DrawableUtils.makeShape(cornerStyle.style, color, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        normal.setStroke(
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width).toInt(),
                strokeColor)
    }
    // Same focused/normal pairing as makeColorfulButtonSelectorWithAllRound, but with one radius
    // applied through a CornerStyle.
    return StateListDrawable().withFocusNormal(pressed, normal)
}

/**
 * The normal shape is built before the branch, so both modes share it. bitmap, radius and
 * cornerStyle are used for focus only outside teenager mode.
 */
@JvmOverloads
fun makeCustomButtonSelector(
    radius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal),
    cornerStyle: CornerStyle = CornerStyle.ALL,
    color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
    bitmap: Bitmap? = focusBitmap,
    bgGapWidth:Int = VUIUtils.dp2px(4f),
    isGrey : Boolean = false
): TvStateListDrawable {


    val normal = DrawableUtils.makeShape(cornerStyle.style, color, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        normal.setStroke(
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width)
                .toInt(), strokeColor
        )
    }
    // Outside teenager mode, focus is the rounded bitmap with the same radius and cornerStyle as
    // the normal shape.
    return if (!ChannelUtils.isInTeenagerMode()) {
        TvStateListDrawable().focusNormal(
            RoundDrawable(bitmap).apply {
                setCornerRadius(radius, cornerStyle)
            }, normal
        )
    } else {
        // In teenager mode, bgGapWidth is converted to Float for mwBgGapWidth, and isGrey is
        // forwarded. bitmap is ignored on this path.
        TvStateListDrawable().mwFocusStyle(2).mwBgRadius(radius).mwBgGapWidth(bgGapWidth.toFloat()).isGrey(isGrey).normal(normal)
    }

}

/** 黄金色的button*/
fun makeCommonButtonGoldenSelector() : StateListDrawable{

    // The normal fill is white_6, with the corner radius read from ui_corner_radius_normal and
    // truncated to Int.
    val normal = DrawableUtils.makeShape(CornerStyle.ALL.style,
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt())

    // The focus gradient runs from bottom-right to top-left. It uses the end color as its first
    // color and the start color as its second, in that argument order.
    val focus = DrawableUtils.makeGradientRectShape(CornerStyle.ALL.style,
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal),
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt(),
        GradientDrawable.Orientation.BR_TL
    )
    // Teenager mode drops the gradient and marks the drawable with isVip(true). The declared
    // return type is StateListDrawable, so callers see the TvStateListDrawable through that type.
    return if (!ChannelUtils.isInTeenagerMode()) {
        TvStateListDrawable()
            .focusNormal(focus, normal)
    } else TvStateListDrawable()
        .mwFocusStyle(2)
        .isVip(true)
        .normal(normal)

}

/**
 * iad 金色button
 * normal色彩white_12，gradient为ui_vip_bg_end_normal和ui_vip_bg_start_normal
 */
fun makeIadOptButtonGoldenSelector() : StateListDrawable{

    // Same construction as makeCommonButtonGoldenSelector; only the normal fill differs, using
    // white_12 instead of white_6.
    val normal = DrawableUtils.makeShape(CornerStyle.ALL.style,
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12),
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt())

    val focus = DrawableUtils.makeGradientRectShape(CornerStyle.ALL.style,
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal),
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt(),
        GradientDrawable.Orientation.BR_TL
    )
    // Focus and normal are chosen by teenager mode exactly as in makeCommonButtonGoldenSelector.
    return if (!ChannelUtils.isInTeenagerMode()) {
        TvStateListDrawable().focusNormal(focus, normal)
    } else TvStateListDrawable()
        .mwFocusStyle(2)
        .isVip(true)
        .normal(normal)

}


/** 平行四边形律动条形态 按钮金色button*/
fun makeRadicalCommonButtonGoldenSelector() : StateListDrawable{
    // The normal look is the drawable resource itself, not a shape. A missing resource throws
    // Error rather than returning a fallback.
    val normal = AbsPluginApplication.getInst().run { ContextCompat.getDrawable(this, R.drawable.radical_two_row_experience_unfocuse_bg)  }
        ?: throw Error("drawable is null")

    // The gradient corner radius is a fixed 21dp converted to pixels, independent of
    // ui_corner_radius_normal.
    val focus = DrawableUtils.makeGradientRectShape(CornerStyle.ALL.style,
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal),
        VUIUtils.dp2px(21f),
        GradientDrawable.Orientation.BR_TL
    )
    // This builder has no teenager-mode branch and always returns a plain StateListDrawable.
    return StateListDrawable()
        .withFocusNormal(focus, normal)
}
/** 平行四边形律动条形态 button双色高亮,无normalbg*/

@JvmOverloads
fun makeColorfulButtonSelectorWithoutNormalBg(
    radius: Float = 0.0f,
    cornerStyle: CornerStyle = CornerStyle.ALL,
    color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
    bitmap: Bitmap? = focusBitmap
): StateListDrawable {
    // The default fill and stroke colors are both transparent, so by default the normal shape is
    // invisible and has no stroke. Only focus shows the bitmap.
    val pressed = RoundDrawable(bitmap)
    pressed.setCornerRadius(radius, cornerStyle)

    // The shape is still built when color is transparent, so the normal entry always exists, even
    // if it draws nothing.
    val normal = DrawableUtils.makeShape(cornerStyle.style, color, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        normal.setStroke(AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
    }
    return StateListDrawable().withFocusNormal(pressed, normal)
}

/**
 * 双色高亮，圆角、前景色、边框色和边框宽度可设置
 * @param radius 圆角
 * @param color 前景色
 * @param strokeColor 边框色
 * @param bitmap
 * @param strokeWidth 边框宽度
 */

@JvmOverloads
fun makeColorfulButtonSelectorInDp(radius: Float = 0.0f, color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(),
        R.color.white_6), strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                               bitmap: Bitmap? = focusBitmap, strokeWidth: Float = 0.0f): StateListDrawable {
    // Unlike the other builders, this one uses the support library's RoundedBitmapDrawable instead
    // of RoundDrawable, and always rounds all four corners.
    val pressed = RoundedBitmapDrawableFactory.create(AbsPluginApplication.getInst().resources, bitmap)
    // radius is treated as dp and converted to pixels here and again for the normal shape, so the
    // two corner sizes match.
    pressed.cornerRadius = VUIUtils.dp2px(radius).toFloat()

    // The normal shape's radius is converted from dp to pixels the same way as the bitmap's, so
    // both outlines agree.
    val normal = DrawableUtils.makeShape(CornerStyle.ALL.style, color, VUIUtils.dp2px(radius))
    if (strokeColor != Color.TRANSPARENT) {
        // strokeWidth is also converted from dp. With the default of 0f, a non-transparent
        // strokeColor still gets a stroke whose width is whatever dp2px returns for 0.
        normal.setStroke(VUIUtils.dp2px(strokeWidth), strokeColor)
    }
    return StateListDrawable().withFocusNormal(pressed, normal)
}

/**
 * The default focusDrawable is loaded from a resource and cast to GradientDrawable. A missing
 * resource throws Error, and a resource of another drawable type fails the cast.
 */
@JvmOverloads
fun makeDrawableNormalButtonSelector(
    radius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal),
    normalRadius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal),
    focusDrawable: GradientDrawable = (ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ui_bg_gradient_white_6_6_16)
        ?: throw Error("drawable is null")) as GradientDrawable,
    normalColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_6)
): StateListDrawable? {
    // This sets the corner radius on the passed drawable itself, so a caller that reuses one
    // GradientDrawable elsewhere sees the new radius there too.
    focusDrawable.cornerRadius = radius
    // A transparent normalColor or a NaN normalRadius skips the normal shape entirely.
    val normal = if (normalColor != Color.TRANSPARENT && !normalRadius.isNaN()) {
        DrawableUtils.makeShape(DrawableUtils.ALL, normalColor, normalRadius.toInt())
    } else {
        null
    }
    // With no normal shape, only a focused entry is added. Otherwise focus and normal are paired.
    return if (normal == null) {
        StateListDrawable().withFocused(focusDrawable)
    } else {
        StateListDrawable().withFocusNormal(focusDrawable, normal)
    }
}

/**
 * strokeColor is accepted but never read in this function.
 */
@JvmOverloads
fun makeGradientNormalButtonSelector(
    radius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.item_cornor),
    startColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_16),
    endColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_16),
    focusColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_16),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12)
): StateListDrawable? {
    // A gradient rectangle from startColor to endColor, bottom-right to top-left. It is placed in
    // the first slot of withFocusNormal below.
    val normal = DrawableUtils.makeGradientRectShapeWithOrientation(
        Color.TRANSPARENT,
        startColor,
        endColor,
        radius.toInt(),
        GradientDrawable.Orientation.BR_TL
    )
    // The solid focusColor shape exists only for a non-transparent focusColor. It takes the second
    // slot of withFocusNormal.
    val focus = if (focusColor != Color.TRANSPARENT) {
        DrawableUtils.makeShape(Color.TRANSPARENT, focusColor, radius.toInt())
    } else {
        null
    }
    // With a transparent focusColor, only the gradient is added, as the focused entry.
    return if (focus == null) {
        StateListDrawable().withFocused(normal)
    } else {
        StateListDrawable().withFocusNormal(normal, focus)
    }
}

/**
 * The default normalColor and focusColor are both white_16, so by default the two entries differ
 * only by the stroke on the focusColor shape.
 */
@JvmOverloads
fun makeNormalButtonSelector(
    radius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal),
    normalColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_16),
    focusColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_16),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12)
): StateListDrawable {
    // Shape filled with normalColor. It goes into the first slot of withFocusNormal below, or is
    // the only entry when focusColor is transparent.
    val normal = DrawableUtils.makeShape(Color.TRANSPARENT, normalColor, radius.toInt())
    // The focusColor shape carries the stroke; the normalColor shape never does. The stroke is
    // added only when strokeColor is also non-transparent.
    val focus = if (focusColor != Color.TRANSPARENT) {
        DrawableUtils.makeShape(Color.TRANSPARENT, focusColor, radius.toInt())
                .apply {
                    if (strokeColor != Color.TRANSPARENT) {
                        setStroke(AbsPluginApplication.getInst().resources
                                .getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
                    }
                }
    } else {
        null
    }
    return if (focus == null) {
        StateListDrawable().withFocused(normal)
    } else {
        StateListDrawable().withFocusNormal(normal, focus)
    }
}

fun makeNormalButtonSelector(
    normalRadius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.item_cornor),
    focusRadius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.item_cornor),
    normalColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.tv_bill_board_normal_color),
    focusColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.tv_bill_board_focus_color),
    normalCornerStyle: CornerStyle = CornerStyle.ALL,
    focusCornerStyle: CornerStyle = CornerStyle.ALL
): StateListDrawable {
    // Each state has its own corner style and radius, both truncated to Int. The focusColor shape
    // takes the focused slot.
    val normal = DrawableUtils.makeShape(normalCornerStyle.style, normalColor, normalRadius.toInt())
    val focus = DrawableUtils.makeShape(focusCornerStyle.style, focusColor, focusRadius.toInt())
    return StateListDrawable().withFocusNormal(focus, normal)
}

/**
 * Same construction as the stroked makeNormalButtonSelector, with item_cornor as the default
 * radius and white_12 as the default focusColor.
 */
@JvmOverloads
fun makePlayControlLayoutNormalButtonSelector(
    radius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.item_cornor),
    normalColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_16),
    focusColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12),
    strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12)
): StateListDrawable? {
    val normal = DrawableUtils.makeShape(Color.TRANSPARENT, normalColor, radius.toInt())
    val focus = if (focusColor != Color.TRANSPARENT) {
        DrawableUtils.makeShape(Color.TRANSPARENT, focusColor, radius.toInt())
                .apply {
                    if (strokeColor != Color.TRANSPARENT) {
                        setStroke(AbsPluginApplication.getInst().resources
                                .getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
                    }
                }
    } else {
        null
    }
    return if (focus == null) {
        StateListDrawable().withFocused(normal)
    } else {
        StateListDrawable().withFocusNormal(normal, focus)
    }
}

/**
 * Only a focused entry is added, so the border appears on focus and nothing is drawn otherwise.
 */
@JvmOverloads
fun makeRoundBorderSelector(radius:Float, strokeWidth:Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_border_width_normal)) : StateListDrawable?{
    return StateListDrawable().withFocused(RoundRectBorderDrawable(radius, strokeWidth))
}

/**
 * strokeWidth defaults to 0.5dp converted to whole pixels, then passes to the border as a Float.
 */
@JvmOverloads
fun makeGoldenRoundBorder(radius:Float, strokeWidth:Int = VUIUtils.dp2px(0.5f)) : Drawable{
    val resolutionDrawable = RoundRectBorderDrawable(radius, strokeWidth.toFloat())
    resolutionDrawable.setGradientColors(
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_start_color),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_end_color)
    )
    return  resolutionDrawable
}

/**
 * 传入值，按照圆角类型转换为drawable对应值
 */
fun transferCornerStyle2Drawable(style: CornerStyle?): Int {
    // A null style maps to 0, the same value as CornerStyle.ALL. The when has no else branch, so a
    // new CornerStyle value fails compilation until it is mapped here.
    return style?.let {
        when (it) {
            CornerStyle.ALL -> 0
            CornerStyle.Top -> 1
            CornerStyle.Bottom -> 2
            CornerStyle.Left -> 3
            CornerStyle.Right -> 4
            CornerStyle.Horizontal ->10
            CornerStyle.TopLeft -> 11
            CornerStyle.TopRight -> 8
            CornerStyle.BottomLeft -> 12
            CornerStyle.BottomRight -> 9
        }
    } ?: 0
}

/**
 * True only below API 18 (JELLY_BEAN_MR2). makeBorderShape uses it to skip the layered border on
 * those versions.
 */
fun needUnion(): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
}

/**
 * radius is already in pixels as an Int. The border width comes from default_stroke_width,
 * truncated.
 */
fun makeBorderShape(
    radius: Int,
    cornerStyle: CornerStyle,
    fillColor: Int,
    strokeColor: Int,
    hasLeftBorder: Boolean = true,
    hasTopBorder: Boolean = true,
    hasRightBorder: Boolean = true,
    hasBottomBorder: Boolean = true
): Drawable {
    val borderWidth = AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width).toInt()
    // When all four sides are wanted, one shape with fill and stroke suffices, and no layers are
    // needed.
    val border = when (hasLeftBorder && hasTopBorder && hasRightBorder && hasBottomBorder) {
        true -> DrawableUtils.makeShape(cornerStyle.style, fillColor, radius).apply { setStroke(borderWidth, strokeColor) }
        else -> {

            // Border-only layer with a transparent fill, drawn above the filler so the stroke is
            // not covered.
            val border =  DrawableUtils.makeShape(cornerStyle.style, Color.TRANSPARENT, radius).apply{
                setStroke(borderWidth, strokeColor)
            }
            val filler = DrawableUtils.makeShape(cornerStyle.style, fillColor, radius)
            // Below API 18 only the filler is returned, so partial borders draw no stroke at all
            // on those versions.
            when (needUnion()) {

                true -> filler
                else -> LayerDrawable(arrayOf(filler, border)).apply {
                    // The border layer is pushed outward by borderWidth on each omitted side so
                    // that stroke falls outside the bounds and is clipped. Every omitted side
                    // uses a negative inset. For example, a 2px
                    // width with no left border insets the layer by -2 on the left.
                    setLayerInset(1,
                        if (hasLeftBorder) 0 else borderWidth * -1,
                        if (hasTopBorder) 0 else borderWidth * -1,
                        if (hasRightBorder) 0 else borderWidth * -1,
                        if (hasBottomBorder) 0 else borderWidth * -1
                    )
                }
            }
        }
    }
    return border
}


fun makeGradientButtonSelector(radius: Float = 0.0f, cornerStyle: CornerStyle = CornerStyle.ALL,color: Int = ContextCompat.getColor(AbsPluginApplication.getInst(),
    R.color.white_6), strokeColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                               startColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.purchase_bg_golden_light),
                               endColor: Int = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.purchase_bg_golden_dark),
                               orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TL_BR): TvStateListDrawable {
    // The normal shape always uses CornerStyle.ALL, while the focus gradient uses cornerStyle, so
    // a non-ALL style rounds the two states differently.
    val normal = DrawableUtils.makeShape(CornerStyle.ALL.style, color, radius.toInt())
    if (strokeColor != Color.TRANSPARENT) {
        normal.setStroke(AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
    }
    // The focus gradient uses startColor and endColor along orientation, which defaults to
    // top-left to bottom-right. This builder always pairs focus and normal, with no teenager-mode
    // branch.
    val focus = DrawableUtils.makeGradientRectShape(cornerStyle.style, startColor, endColor, radius.toInt(), orientation)
    return TvStateListDrawable().focusNormal(focus, normal)
}
