
/*
 * Turns a ChannelUiConf into view styling for the channel UI: focus-aware card and button
 * backgrounds built as StateListDrawables, gradient borders, rounded covers, focused text colors,
 * grey-mode filters and the channel backdrop. Most entry points are extension functions that
 * return early on a null view or when the config lacks the relevant value, leaving the view
 * untouched rather than reset. Colors arrive from the config as strings and go through
 * parseColorString. applyChannelBg stores the backdrop URL, color and grey flag in file-level
 * variables that updateBackground reads on later focus changes, so it has to run first. Button
 * icons load on a lazily created main-thread coroutine scope shared by all buttons, which the two
 * cancel functions tear down and null so the next load creates a fresh one.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.RoundRectBorderDrawable
import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle
import com.alvabex.tv.plugin.library.common.ui.withActivated
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withFocusNormal
import com.alvabex.tv.plugin.library.common.ui.withMultiState
import com.alvabex.tv.plugin.library.common.ui.withUnActivated
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeBorderShape
import com.alvabex.tv.plugin.ui.makeNormalButtonSelector
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Resolved once, on first use, from the plugin application, so that instance must exist by then;
 * the value is reused for the rest of the process.
 */
private val COLOR_WHITE_6: Int by lazy {
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_6)
}


/**
 * Builds a two-state background: a white_6 bordered shape when unfocused and, when focused, either
 * a solid shape in the config's focus color or a bordered dark card shape. Nothing happens unless
 * rounded corners are allowed or a focus color is usable.
 */
@JvmOverloads
fun ChannelUiConf.applyCardBg(
    view: View?,
    cornerStyle: CornerStyle = CornerStyle.Right,
    hideBorder: Boolean = false
) {
    if (view == null) {
        return
    }
    val useRoundCorner = !hideBorder && cardRound > 0
    // Grey mode disables the configured focus color even when one is set.
    val canUseFocusColor = !needGrey && !cardFocusColor.isNullOrEmpty()
    if (!useRoundCorner && !canUseFocusColor) {
        return
    }

    if (hideBorder && !canUseFocusColor) {
        return
    }

    // cardRound is in dp and goes through dp2px; without it the shared item_cornor dimension gives
    // the radius.
    val radius =
        if (useRoundCorner) VUIUtils.dp2px(cardRound.toFloat()) else AbsPluginApplication.getInst().resources.getDimension(
            R.dimen.item_cornor
        ).toInt()
    val fillColor = COLOR_WHITE_6
    val strokeColor = COLOR_WHITE_6
    // Right and Left drop their own edge, Top drops the bottom edge and Bottom drops the top edge,
    // so with the default Right style the border covers top, bottom and left only; ALL keeps all
    // four.
    val normalBgDrawable = makeBorderShape(
        radius = radius,
        cornerStyle = cornerStyle,
        fillColor = fillColor,
        strokeColor = strokeColor,
        hasTopBorder = cornerStyle !is CornerStyle.Bottom,
        hasRightBorder = cornerStyle !is CornerStyle.Right,
        hasBottomBorder = cornerStyle !is CornerStyle.Top,
        hasLeftBorder = cornerStyle !is CornerStyle.Left
    )
    // Focused look is a borderless solid fill in the configured color, or otherwise a dark fill
    // with a white_12 stroke.
    val focusBgDrawable = if (canUseFocusColor) {
        val focusColor = parseColorString(cardFocusColor)
        DrawableUtils.makeShape(cornerStyle.style, focusColor, radius)
    } else {
        makeBorderShape(
            radius = radius,
            cornerStyle = cornerStyle,
            fillColor = ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.common_black_card_focused
            ),
            strokeColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12),
            hasTopBorder = cornerStyle !is CornerStyle.Bottom,
            hasRightBorder = cornerStyle !is CornerStyle.Right,
            hasBottomBorder = cornerStyle !is CornerStyle.Top,
            hasLeftBorder = cornerStyle !is CornerStyle.Left
        )
    }
    val btnBgDrawable = StateListDrawable()
    // A fresh StateListDrawable pairs the focused and unfocused shapes and replaces whatever
    // background the view had.
    view.background = btnBgDrawable.withFocusNormal(focusBgDrawable, normalBgDrawable)
}

/**
 * Sets a background that shows only while the view is focused, always rounded on all four corners;
 * the caller's fillColor is used when grey mode or a missing focus color rules out the configured
 * one.
 */
fun ChannelUiConf.applyCardBgOnlyFocusedState(view: View?, fillColor: Int) {
    if (view == null) {
        return
    }
    val useRoundCorner = cardRound > 0
    val canUseFocusColor = !needGrey && !cardFocusColor.isNullOrEmpty()
    if (!useRoundCorner && !canUseFocusColor) {
        return
    }

    val radius =
        if (useRoundCorner) VUIUtils.dp2px(cardRound.toFloat()) else AbsPluginApplication.getInst().resources.getDimension(
            R.dimen.item_cornor
        ).toInt()
    val focusColor = if (canUseFocusColor) {
        parseColorString(cardFocusColor)
    } else {
        fillColor
    }
    val focusBgDrawable = DrawableUtils.makeShape(CornerStyle.ALL.style, focusColor, radius)
    val btnBgDrawable = StateListDrawable()
    view.background = btnBgDrawable.withFocused(
        focusBgDrawable
    )
}


/**
 * Unlike the other overload, this needs a usable focus color: in grey mode or without one the
 * existing background is kept, and no corner radius from the config is applied.
 */
fun ChannelUiConf.applyCardBg(view: View?, normalBgColor: Int) {
    if (view == null) {
        return
    }
    if (!needGrey && !cardFocusColor.isNullOrEmpty()) {
        view.background = makeNormalButtonSelector(
            normalColor = normalBgColor,
            focusColor = parseColorString(cardFocusColor),
            strokeColor = COLOR_WHITE_6
        )
    }
}


/**
 * Configures a ChannelUiTarget's focus border: first its corner radius, then either a white border
 * in grey mode or a start/end gradient.
 */
@JvmOverloads
fun ChannelUiConf.applyBorder(
    target: ChannelUiTarget?,
    hidBorder: Boolean = false
) {
    if (target == null) {
        return
    }
    if (!hidBorder && cardRound > 0) {
        // The border sits outside the card by the gap width, so its radius is the card radius plus
        // the gap, e.g. a 4px gap and a 16px card radius give 20px, keeping the ring concentric
        // with the card.
        target.setRoundRadius(
            target.getGapWidth().toInt() + VUIUtils.dp2px(cardRound.toFloat())
        )
    }
    // Grey mode wins over any configured gradient and returns before it; only MwBackgroundStyle
    // targets are also told to grey themselves.
    if (needGrey) {
        target.setBorderColor(
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.common_white
            )
        )
        if (target is MwBackgroundStyle) {
            target.setIsNeedGrey(needGrey)
        }
        return
    }
    // With either gradient end missing, the target keeps the border color it already had.
    if (!cardBoxStartColor.isNullOrEmpty() && !cardBoxEndColor.isNullOrEmpty()) {
        target.setBorderColor(
            parseColorString(cardBoxStartColor),
            parseColorString(cardBoxEndColor)
        )
    }
}


/**
 * Gives a plain View a rounded gradient border that is drawn only in the focused state; radius is
 * already in pixels here, unlike cardRound.
 */
@JvmOverloads
fun ChannelUiConf.applyBorder(
    view: View?,
    radius: Int,
    borderWidth: Float = AbsPluginApplication.getInst().resources.getDimension(
        R.dimen.ui_border_width_normal
    )
) {
    if (view == null) {
        return
    }

    // In grey mode both ends come from the same resource, so the border is one color; otherwise
    // both configured ends must be present or the view is left unchanged.
    val startColor =
        if (needGrey) AbsPluginApplication.getInst().resources.getString(R.color.common_white) else cardBoxStartColor
    val endColor =
        if (needGrey) AbsPluginApplication.getInst().resources.getString(R.color.common_white) else cardBoxEndColor
    if (startColor.isNullOrEmpty() || endColor.isNullOrEmpty()) {
        return
    }

    val focusBgDrawable = RoundRectBorderDrawable(
        cornerRadius = radius.toFloat(),
        strokeWidth = borderWidth
    ).apply {
        setGradientColors(
            parseColorString(startColor),
            parseColorString(endColor)
        )
    }
    val btnBgDrawable = StateListDrawable()
    val selector = btnBgDrawable.withFocused(
        focusBgDrawable
    )
    view.background = selector
}


/**
 * Rounds a cover image by cardRound and optionally gives it a matching placeholder; with no
 * positive cardRound the view keeps both its current corners and placeholder.
 */
@JvmOverloads
fun ChannelUiConf.applyCover(
    view: AsyncImageView?,
    cornerStyle: CornerStyle,
    applyPlaceHolder: Boolean = true
) {
    if (view == null || cardRound <= 0) {
        return
    }

    val radius = VUIUtils.dp2px(cardRound.toFloat())
    // Each style rounds a different pair of corners in setRoundCorners' argument order; any other
    // CornerStyle leaves the corners as they were but still gets the placeholder.
    when (cornerStyle) {
        is CornerStyle.ALL -> view.setRoundRadius(radius)
        is CornerStyle.Left -> view.setRoundCorners(radius, radius, 0, 0)
        is CornerStyle.Right -> view.setRoundCorners(0, 0, radius, radius)
        is CornerStyle.Top -> view.setRoundCorners(radius, 0, 0, radius)
        is CornerStyle.Bottom -> view.setRoundCorners(0, radius, radius, 0)
        else -> {}
    }
    if (applyPlaceHolder) {
        // The placeholder uses the same corner style and radius as the image, so the loading state
        // already has the card's shape.
        view.setPlaceHolderImage(
            DrawableUtils.makeShape(
                cornerStyle.style,
                COLOR_WHITE_6,
                radius
            )
        )
    }
}


fun ChannelUiConf.applyFocusLightView(
    view: FocusLightView?
) {
    if (view == null) {
        return
    }
    // The radius is set only when the shining feature flag is on and cardRound is positive;
    // otherwise the view keeps its own radius.
    if (PluginSettings.inst().mEnableShining.enable() && cardRound > 0) {
        val radius = VUIUtils.dp2px(cardRound.toFloat())
        view.setCornerRadius(radius)
    }
}


/**
 * Focused state is a gradient between the configured button colors along gradientOrientation;
 * unfocused is the default fill with a default_stroke_width outline. Both ends must resolve or the
 * background stays as it is.
 */
@JvmOverloads
fun ChannelUiConf.applyButtonBg(
    view: View?,
    radius: Int,
    cornerStyle: CornerStyle = CornerStyle.ALL,
    gradientOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TL_BR,
    defaultFillColor: Int = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.white_6
    ),
    defaultStrokeColor: Int = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.white_6
    )
) {
    if (view == null) {
        return
    }

    val startColor =
        if (needGrey) AbsPluginApplication.getInst().resources.getString(R.color.common_white) else buttonFocusBgStart
    val endColor =
        if (needGrey) AbsPluginApplication.getInst().resources.getString(R.color.common_white) else buttonFocusBgEnd
    if (startColor.isNullOrEmpty() || endColor.isNullOrEmpty()) {
        return
    }

    val startColorInt = parseColorString(startColor)
    val endColorInt = parseColorString(endColor)
    // 聚焦背景
    val focusBgDrawable = DrawableUtils.makeGradientRectShape(cornerStyle.style, startColorInt, endColorInt, radius, gradientOrientation)

    // 未聚焦背景
    val normalFillColor = defaultFillColor
    val normalStrokeColor = defaultStrokeColor
    val normalBgDrawable = DrawableUtils.makeShape(
        cornerStyle.style, normalFillColor,
        radius
    ).apply {
        setStroke(
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_stroke_width)
                .toInt(), normalStrokeColor
        )
    }
    val btnBgDrawable = StateListDrawable()
    view.background = btnBgDrawable.withFocusNormal(focusBgDrawable, normalBgDrawable)
    // An MwBackgroundStyle view is told to grey itself only in grey mode and is never switched
    // back here.
    if (view is MwBackgroundStyle && needGrey) {
        view.setIsNeedGrey(needGrey)
    }
}


/**
 * Colors the button text with the configured color when focused and ui_white_70 otherwise; grey
 * mode or a missing color leaves the text color untouched.
 */
fun ChannelUiConf.applyButtonText(
    button: CommonButton?
) {
    if (button == null) {
        return
    }
    if (!needGrey && !buttonFocusTextColor.isNullOrEmpty()) {
        val colors = intArrayOf(
            parseColorString(buttonFocusTextColor),
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70)
        )
        // ColorStateList takes the first matching state set and the negated state_focused matches
        // any unfocused state, so the two entries cover every case.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(-android.R.attr.state_focused)
        )
        val textColor = ColorStateList(states, colors)
        button.getTextView().setTextColor(textColor)
    }
}

/**
 * Saturation 0 keeps only luminance, turning the image grey; this replaces any color filter the
 * view had.
 */
fun applyGrayFilter(imageView: ImageView) {
    val grayMatrix = ColorMatrix()
    grayMatrix.setSaturation(0f)
    imageView.colorFilter = ColorMatrixColorFilter(grayMatrix)
}

/**
 * Only adds the filter: a view outside grey mode keeps any filter it already carries.
 */
fun ChannelUiConf.applyImageGray(view: ImageView?) {
    if (view != null && needGrey) {
        applyGrayFilter(view)
    }
}

// 记录上次设置的背景，避免重复加载
private var lastImageUrl = ""
/**
 * These caches are file-level, so the skip checks compare against the last call from any view, not
 * per view.
 */
private var lastBgColor = 0

private var bgHidden = true
/**
 * Shows the category backdrop as an image when a URL is set, else a solid color, else hides the
 * view. The URL, parsed color and grey flag for updateBackground are stored before any skip check,
 * so they refresh on every call.
 */
fun ChannelUiConf.applyChannelBg(bgImg: AsyncImageView?) {
    if (bgImg == null) return
    val originalUrl = categoryBackgroundImg ?: ""
    // A missing color becomes 0, which updateBackground treats as no color.
    val bgColorValue = if (categoryBackgroundColor.isNullOrEmpty()) {
        0
    } else {
        parseColorString(categoryBackgroundColor)
    }
    isGreyMode = needGrey
    bgImageUrl = originalUrl
    bgColor = bgColorValue

    if (!TextUtils.isEmpty(categoryBackgroundImg)) {
        // The image is reloaded and filtered only when the URL changes; the same URL just re-shows
        // the view. Zeroing lastBgColor makes the next color-only call repaint even with an
        // unchanged color.
        if (lastImageUrl != originalUrl) {
            lastImageUrl = originalUrl
            lastBgColor = 0
            bgImg.setBackgroundColor(Color.TRANSPARENT)
            // Decoded at a fixed 960x540 dp size, which bounds the backdrop bitmap regardless of
            // the source image.
            bgImg.loadSized(
                categoryBackgroundImg,
                VUIUtils.dp2px(960F),
                VUIUtils.dp2px(540F)
            )
            if (needGrey) {
                applyGrayFilter(bgImg)
            } else {
                bgImg.clearColorFilter()
            }
        }
        UIUtils.setViewVisibility(bgImg, View.VISIBLE)
        bgHidden = false
    } else {
        // Without an image, the URL cache is reset and any image and filter are dropped before the
        // color path is chosen.
        lastImageUrl = ""
        bgImg.clearColorFilter()
        bgImg.setUrl("")
        // Grey mode shows a transparent backdrop even when a color is configured, and leaves
        // visibility as it was.
        if (needGrey) {
            bgImg.setBackgroundColor(Color.TRANSPARENT)
        } else if (!TextUtils.isEmpty(categoryBackgroundColor)) {
            // Repaints only when the color differs from the last one painted.
            if (lastBgColor != bgColorValue) {
                if (lastImageUrl != "") {
                    lastImageUrl = ""
                    bgImg.setUrl(null)
                }
                lastBgColor = bgColorValue
                bgImg.setBackgroundColor(parseColorString(categoryBackgroundColor))
            }
            UIUtils.setViewVisibility(bgImg, View.VISIBLE)
            bgHidden = false
        } else {
            // Neither image nor color: the view is hidden.
            UIUtils.setViewVisibility(bgImg, View.GONE)
        }
    }
}

/**
 * Written by applyChannelBg and read by updateBackground; bgColorApplied records whether the solid
 * color currently replaces the image.
 */
private var bgColorApplied = false
private var bgImageUrl = ""
private var bgColor = 0
private var isGreyMode = false

/**
 * Swaps the backdrop between the stored image and stored color on focus changes, only when both
 * were configured. Example: the first focused call paints bgColor and sets the flag; further
 * focused calls do nothing; the next unfocused call reloads the image, reapplies grey mode and
 * clears the flag.
 */
fun updateBackground(bgImg: AsyncImageView?, focused: Boolean) {
    if (bgImg == null) return
    // A stored color of 0, including a configured fully transparent color, disables swapping.
    if (bgImageUrl.isNotEmpty() && bgColor != 0) {
        if (focused && bgColor != 0 && !bgColorApplied) {
            bgImg.clearColorFilter()
            bgImg.setUrl("")
            bgImg.setBackgroundColor(bgColor)
            bgColorApplied = true
        } else if (bgColorApplied && !focused && bgImageUrl.isNotEmpty()) {
            bgImg.loadSized(
                bgImageUrl,
                VUIUtils.dp2px(960F),
                VUIUtils.dp2px(540F)
            )
            if (isGreyMode) {
                applyGrayFilter(bgImg)
            } else {
                bgImg.clearColorFilter()
            }
            bgColorApplied = false
        }
        // Runs whether or not a swap happened, so any call with both values set leaves the view
        // visible.
        if (bgImg.visibility != View.VISIBLE) {
            UIUtils.setViewVisibility(bgImg, View.VISIBLE)
        }
    }
}


/**
 * Null until the first icon load and again after either cancel function.
 */
private var mainScope: CoroutineScope? = null
/**
 * Creates a main-thread scope on demand, so loads after a cancel get a new one; every
 * loadButtonIcons call shares it.
 */
private val scope: CoroutineScope
    get() {
        if (mainScope == null) {
            mainScope = MainScope()
        }
        return mainScope!!
    }

/**
 * Cancels the shared scope, stopping every pending icon load, only when at least one of the four
 * icon URLs is set; with all four empty, or a null config, the scope keeps running.
 */
fun cancelScopeIfNoIcons(conf: ChannelUiConf?) {
    if (conf == null) {
        return
    }
    if (conf.favouriteIconImg.isNullOrEmpty() &&
        conf.completeIconImg.isNullOrEmpty() &&
        conf.likeIconFocusImg.isNullOrEmpty() &&
        conf.followIconFocusImg.isNullOrEmpty()
    ) {
        return
    }
    mainScope?.cancel()
    mainScope = null
}


/**
 * Same pattern keyed on the full-screen icon: a set URL cancels and clears the scope, an empty one
 * leaves it.
 */
fun cancelScopeIfNoFullScreenIcon(conf: ChannelUiConf?) {
    if (conf == null) {
        return
    }
    if (conf.fullScreenIconImg.isNullOrEmpty()) {
        return
    }
    mainScope?.cancel()
    mainScope = null
}

/**
 * @param ignoreStateActivate 是否忽略active状态
 */
fun loadButtonIcons(
    view: CommonButton?,
    focusImageUrl: String?,
    normalImageId: Int,
    activateImageId: Int,
    ignoreStateActivate: Boolean,
    isGray: Boolean
) {
    if (view == null) {
        return
    }
    if (focusImageUrl.isNullOrEmpty()) {
        return
    }
    // Polls on the shared main scope; each attempt asks fetchDrawable, which reports done once the
    // image is on disk. The worst case is 10 failed attempts, each followed by a 1-second delay,
    // about 10 seconds, after which nothing changes. Cancelling the scope ends the loop at its
    // delay or isActive check.
    scope.launch {
        var drawable: Drawable? = null
        var attempt = 1
        // 最多尝试10次，每次间隔1秒等待图片下载完成
        while (attempt <= 10 && isActive) {
            val result = fetchDrawable(focusImageUrl)
            if (result.done) {
                drawable = result.drawable
                break
            }
            delay(1000)
            attempt++
        }
        // A downloaded image with no disk file, or no success within the attempts, leaves the icon
        // as it was.
        if (drawable == null) {
            return@launch
        }
        // The downloaded icon is greyed or has its filter cleared in place before entering the
        // selector.
        val grayDrawable = drawable.setGray(isGray)
        // A missing resource throws an Error inside the coroutine instead of returning quietly.
        val normalDrawable = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            normalImageId
        )
            ?: throw Error("drawable is null")
        // Two-state selector: downloaded icon when focused, normal resource otherwise.
        val selector = if (ignoreStateActivate) {
            val bgDrawable = StateListDrawable()
            bgDrawable.withFocusNormal(grayDrawable, normalDrawable)
        } else {
            val currentStateDrawable = ContextCompat.getDrawable(
                AbsPluginApplication.getInst(),
                activateImageId
            )
                ?: throw Error("drawable is null")
            // Entries are chained focused-and-activated, focused-only, activated, then
            // unactivated; under StateListDrawable's first-match lookup a focused activated button
            // shows the activate resource, and only a focused non-activated one shows the
            // downloaded icon.
            val selectorDrawable = StateListDrawable()
            selectorDrawable.withMultiState(
                currentStateDrawable,
                intArrayOf(
                    android.R.attr.state_focused,
                    android.R.attr.state_activated
                )
            ).withMultiState(
                grayDrawable,
                intArrayOf(
                    android.R.attr.state_focused,
                    -android.R.attr.state_activated
                )
            ).withActivated(
                currentStateDrawable
            ).withUnActivated(
                normalDrawable
            )
        }
        // The coroutine runs on the main dispatcher, so the icon view is updated on the UI thread.
        view.getIconView().setImageDrawable(selector)
    }
}

/**
 * Runs on IO. done true means stop polling: either the cached file became a drawable or no file
 * was found and drawable is null. An image not yet downloaded starts a download and returns done
 * false, so each unfinished attempt issues another download request.
 */
private suspend fun fetchDrawable(url: String): FetchResult =
    withContext(Dispatchers.IO) {
        val uri = Uri.parse(url)
        if (FrescoUtils.isImageDownloaded(uri)) {
            val cachedFile = FrescoUtils.getCachedImageOnDisk(uri)
            if (cachedFile == null) {
                FetchResult(null, true)
            } else {
                val drawable = DrawableUtils.makeTabIconDrawable(cachedFile.absolutePath)
                FetchResult(drawable, true)
            }
        } else {
            FrescoUtils.download(AbsPluginApplication.getInst(), url)
            FetchResult(null, false)
        }
    }

/**
 * 字符串转换成Color类型
 * 支持1. #开头的颜色字符串 2.rgba格式
 */
fun parseColorString(colorString: String): Int {
    // 原生支持的#AARRGGBB 格式
    if (colorString.startsWith("#") && (colorString.length == 7 || colorString.length == 9)) {
        // This branch is outside the try, so a malformed hex string of a valid length throws from
        // Color.parseColor instead of returning -1.
        return Color.parseColor(colorString)
    }
    // Other strings are read as rgba(...): for "rgba(255,0,0,0.5)" the bracket holds 255,0,0,0.5,
    // the first three become 255,0,0 and the fourth 0.5 becomes alpha 127, giving
    // argb(127,255,0,0).
    val colorList: ArrayList<Int> = ArrayList()
    // Returned for anything that does not yield exactly four values; as an Int, -1 is 0xFFFFFFFF,
    // opaque white, so callers cannot tell a failed parse from white.
    var targetColor = -1
    try {
        // 参数出现在括号中
        val pattern = Pattern.compile("\\((.*?)\\)")
        val matcher = pattern.matcher(colorString)
        if (matcher.find()) {
            val rgba: String = matcher.group(1)
            // Pieces are not trimmed, so "rgba(255, 0, 0, 1)" fails on " 0".toInt() and ends in
            // the catch.
            val values = rgba.split(",").toTypedArray()
            for (index in values.indices) {
                val rgbString = values[index]
                // Alpha is a 0..1 fraction scaled to 0..255 and truncated, and an in-range alpha
                // ends the loop. A channel outside 0..255 is skipped, which leaves fewer than four
                // values.
                if (index == 3) {
                    val y = rgbString.toFloat()
                    if (y in 0F..1F) {
                        colorList.add((y * 255).toInt())
                        break
                    }
                } else {
                    val c = rgbString.toInt()
                    if (c in 0..255) {
                        colorList.add(c)
                    }
                }
            }
        }
        // "rgb(1,2,3)" gives only three values and so returns -1.
        if (colorList.size == 4) {
            targetColor = Color.argb(
                colorList[3],
                colorList[0],
                colorList[1],
                colorList[2]
            )
        }
    } catch (_: Exception) {
    }
    return targetColor
}

/**
 * Changes this drawable's filter and returns the same instance for chaining; false removes any
 * filter, including one set elsewhere.
 */
fun Drawable.setGray(isSet: Boolean): Drawable {
    if (isSet) {
        val grayMatrix = ColorMatrix()
        grayMatrix.setSaturation(0f)
        colorFilter = ColorMatrixColorFilter(grayMatrix)
    } else {
        clearColorFilter()
    }
    return this
}

/**
 * done separates stop polling from try again; drawable may be null even when done is true.
 */
private class FetchResult(val drawable: Drawable?, val done: Boolean)

/** Static entry for Java callers and for Kotlin callers that name the utility class. */
object ChannelStyleUtils {
    @JvmStatic @JvmOverloads fun applyCardBg(conf: ChannelUiConf, view: View?, cornerStyle: CornerStyle = CornerStyle.Right, hideBorder: Boolean = false) = conf.applyCardBg(view, cornerStyle, hideBorder)
    @JvmStatic fun applyCardBg(conf: ChannelUiConf, view: View?, normalBgColor: Int) = conf.applyCardBg(view, normalBgColor)
    @JvmStatic fun applyCardBgOnlyFocusedState(conf: ChannelUiConf, view: View?, fillColor: Int) = conf.applyCardBgOnlyFocusedState(view, fillColor)
    @JvmStatic @JvmOverloads fun applyBorder(conf: ChannelUiConf, target: ChannelUiTarget?, hidBorder: Boolean = false) = conf.applyBorder(target, hidBorder)
    /**
     * Same as applyBorder with hidBorder false.
     */
    @JvmStatic fun applyBorderDefault(conf: ChannelUiConf, target: ChannelUiTarget?) = conf.applyBorder(target)
    /**
     * Uses the default ui_border_width_normal width.
     */
    @JvmStatic fun applyBorder(conf: ChannelUiConf, view: View?, radius: Int) = conf.applyBorder(view, radius)
    @JvmStatic @JvmOverloads fun applyCover(conf: ChannelUiConf, view: AsyncImageView?, cornerStyle: CornerStyle, applyPlaceHolder: Boolean = true) = conf.applyCover(view, cornerStyle, applyPlaceHolder)
    @JvmStatic fun applyCoverDefault(conf: ChannelUiConf, view: AsyncImageView?, cornerStyle: CornerStyle) = conf.applyCover(view, cornerStyle)
    @JvmStatic fun applyFocusLight(conf: ChannelUiConf, view: FocusLightView?) = conf.applyFocusLightView(view)
    /**
     * Falls back to white_6 for both the unfocused fill and stroke.
     */
    @JvmStatic @JvmOverloads fun applyButtonBg(conf: ChannelUiConf, view: View?, radius: Int, cornerStyle: CornerStyle = CornerStyle.ALL, gradientOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TL_BR) = conf.applyButtonBg(view, radius, cornerStyle, gradientOrientation)
    @JvmStatic fun applyButtonBg(conf: ChannelUiConf, view: View?, radius: Int, cornerStyle: CornerStyle, gradientOrientation: GradientDrawable.Orientation, defaultFillColor: Int, defaultStrokeColor: Int) =
        conf.applyButtonBg(view, radius, cornerStyle, gradientOrientation, defaultFillColor, defaultStrokeColor)
    @JvmStatic fun applyButtonText(conf: ChannelUiConf, button: CommonButton?) = conf.applyButtonText(button)
    @JvmStatic fun applyGrayFilter(imageView: ImageView) = com.alvabex.tv.plugin.library.common.widget.applyGrayFilter(imageView)
    @JvmStatic fun applyImageGray(conf: ChannelUiConf, view: ImageView?) = conf.applyImageGray(view)
    /**
     * Alias of applyImageGray.
     */
    @JvmStatic fun gray(conf: ChannelUiConf, view: ImageView?) = conf.applyImageGray(view)
    @JvmStatic fun applyChannelBg(conf: ChannelUiConf, bgImg: AsyncImageView?) = conf.applyChannelBg(bgImg)
    @JvmStatic fun loadButtonIcons(view: CommonButton?, focusImageUrl: String?, normalImageId: Int, activateImageId: Int, ignoreStateActivate: Boolean, isGray: Boolean) =
        com.alvabex.tv.plugin.library.common.widget.loadButtonIcons(view, focusImageUrl, normalImageId, activateImageId, ignoreStateActivate, isGray)
    @JvmStatic fun parseColorString(colorString: String): Int = com.alvabex.tv.plugin.library.common.widget.parseColorString(colorString)
    @JvmStatic fun setDrawableGray(drawable: Drawable, isSet: Boolean): Drawable = drawable.setGray(isSet)
}
