/*
 * Styles the labels on a card's TextViews. A corner label gets its text colour and background from
 * a channel UI config, its text and the teenager-mode flag. A bottom label gets its content, icon
 * and colour from a numeric type. All colours and radii except the two bottom-label colours are
 * read from application resources when the object is first used, so the application instance must
 * exist by then. For a RightTopLabel, applyLabelStyle sets the view's own style enum and radius
 * through applyCornerRadius. A plain TextView instead gets a drawable built here.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants.LabelInfo
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.text.DrawableTextUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable
import com.alvabex.tv.plugin.ui.transferCornerStyle2Drawable
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.RightTopLabelStyle

object LabelStyleHelper {

/**
 * Radius used for horizontal layouts; the dimension in pixels is truncated to an Int.
 */
val cornerRadiusSmall =
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_label_small)
        .toInt()
private val cornerRadiusLarge =
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_label_large)
        .toInt()

private val whiteColor90 =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)
val textFocusedNormalColor =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)
val vipTextFocusedColor =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_text_focused)
private val vipBgStartColor =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal)
private val vipBgEndColor =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal)
private val redGradientStartColor =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_label_gradient_red_start)
private val redGradientEndColor =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_label_gradient_red_end)
val bgGrayColor =
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_gray)

/**
 * Resolved lazily, on the first bottom-label bind rather than at object initialisation.
 */
private val BOTTOM_LABEL_TEXT_NORMAL_COLOR by lazy {
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70)
}
private val BOTTOM_LABEL_TEXT_SCORE_COLOR by lazy {
    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_orange_score)
}

@JvmStatic fun applyLabelStyle(
    view: TextView?,
    labelInfo: LabelInfo?,
    isHorizontal: Boolean = false,
    uiConf: ChannelUiConf? = null
) {
    // A missing label or empty text hides the view, and no colour or background is applied.
    if (view == null || labelInfo == null || labelInfo.text.isNullOrEmpty()) {
        UIUtils.setViewVisibility(view, View.GONE)
        return
    }
    // Only a RightTopLabel supplies its own corner style; a plain TextView always rounds all
    // corners.
    val isRightTopLabel = view is RightTopLabel
    val cornerStyle = if (isRightTopLabel) {
        (view as RightTopLabel).cornerStyle
    } else {
        CornerStyle.ALL
    }
    view.text = labelInfo.text
    UIUtils.setViewVisibility(view, View.VISIBLE)
    // The grey config wins over every text-based style, and the early return keeps the later
    // branches from overwriting it.
    if (uiConf != null && uiConf.needGrey) {
        view.setTextColor(textFocusedNormalColor)
        if (isRightTopLabel) {
            (view as RightTopLabel).setStyle(RightTopLabelStyle.Gray)
            applyCornerRadius(uiConf, view, isHorizontal)
        } else {
            view.background = DrawableUtils.makeShape(
                transferCornerStyle2Drawable(cornerStyle),
                bgGrayColor,
                if (isHorizontal) cornerRadiusSmall else cornerRadiusLarge
            )
        }
        return
    }
    // The checks run in order, so a text matched here or in the next branch keeps its style even
    // in teenager mode. Only unmatched texts reach the teenager-mode and colourful branches.
    if (labelInfo.text == "付费" ||
            labelInfo.text == "会员" ||
            (labelInfo.text == "免费看")) {
        view.setTextColor(vipTextFocusedColor)
        if (isRightTopLabel) {
            (view as RightTopLabel).setStyle(RightTopLabelStyle.Vip)
            applyCornerRadius(uiConf, view, isHorizontal)
        } else {
            view.background = DrawableUtils.makeGradientRectShape(
                transferCornerStyle2Drawable(cornerStyle),
                vipBgStartColor,
                vipBgEndColor,
                if (isHorizontal) cornerRadiusSmall else cornerRadiusLarge,
                GradientDrawable.Orientation.LEFT_RIGHT
            )
        }
    } else if (labelInfo.text == "限免") {
        view.setTextColor(whiteColor90)
        if (isRightTopLabel) {
            (view as RightTopLabel).setStyle(RightTopLabelStyle.Normal)
            applyCornerRadius(uiConf, view, isHorizontal)
        } else {
            view.background = DrawableUtils.makeGradientRectShape(
                transferCornerStyle2Drawable(cornerStyle),
                redGradientStartColor,
                redGradientEndColor,
                if (isHorizontal) cornerRadiusSmall else cornerRadiusLarge,
                GradientDrawable.Orientation.TL_BR
            )
        }
    } else if (ChannelUtils.isInTeenagerMode()) {
        // In teenager mode, every unmatched text gets the same red gradient as the single-text
        // branch above.
        view.setTextColor(whiteColor90)
        if (isRightTopLabel) {
            (view as RightTopLabel).setStyle(RightTopLabelStyle.Normal)
            applyCornerRadius(uiConf, view, isHorizontal)
        } else {
            view.background = DrawableUtils.makeGradientRectShape(
                transferCornerStyle2Drawable(cornerStyle),
                redGradientStartColor,
                redGradientEndColor,
                if (isHorizontal) cornerRadiusSmall else cornerRadiusLarge,
                GradientDrawable.Orientation.TL_BR
            )
        }
    } else {
        // This is the fallback for any other text outside teenager mode.
        view.setTextColor(textFocusedNormalColor)
        if (isRightTopLabel) {
            (view as RightTopLabel).setStyle(RightTopLabelStyle.Colorful)
            applyCornerRadius(uiConf, view, isHorizontal)
        } else {
            view.background = getColorfulRoundReactDrawable(
                if (isHorizontal) cornerRadiusSmall else cornerRadiusLarge,
                cornerStyle
            )
        }
    }
}

/**
 * cardRound is in dp. A positive value is converted to pixels and clamped to half the layout
 * height. For example, a height of 60 gives a maximum of 30, so 40 px becomes 30. A height of zero
 * or a negative one such as WRAP_CONTENT skips the clamp. A null or zero cardRound falls back to
 * the small or large resource radius.
 */
@JvmStatic fun applyCornerRadius(uiConf: ChannelUiConf?, textView: RightTopLabel, isHorizontal: Boolean) {
    val cornerRadius = uiConf?.cardRound?.toFloat() ?: 0f
    if (cornerRadius > 0) {
        // Clamp the configured radius to half of the label height
        val cornerRadiusPx = VUIUtils.dp2px(cornerRadius).toFloat()
        // Integer division, so an odd height of 45 gives a maximum of 22.
        val maxRadius = textView.layoutParams.height / 2
        textView.setCornerRadius(
            if (maxRadius > 0 && cornerRadiusPx > maxRadius) {
                maxRadius.toFloat()
            } else {
                cornerRadiusPx
            }
        )
    } else {
        textView.setCornerRadius((if (isHorizontal) cornerRadiusSmall else cornerRadiusLarge).toFloat())
    }
}

/**
 * A null label or null text compares unequal, so the result is false.
 */
@JvmStatic fun isPreviewLabel(labelInfo: LabelInfo?): Boolean {
    return labelInfo?.text == "预告"
}

@JvmStatic fun bindBottomLabel(
    bottomLabelView: TextView,
    labelInfo: LeftBottomLabel?,
    isSingleVideo: Boolean = false,
    isAutoScore: Boolean = false,
    uiConf: ChannelUiConf? = null
) {
    if (labelInfo == null) {
        UIUtils.setViewVisibility(bottomLabelView, View.GONE)
        return
    }
    // If no branch sets content, for example an unmatched type or hidden watch counts, the view
    // ends up hidden.
    var content = ""
    // The colour is reset first so that only the score branch can switch it to the score colour.
    bottomLabelView.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
    when (labelInfo.type) {
        // like count with icon
        0 -> {
            // While watch counts are hidden, neither the icon nor the text is added, and content
            // stays empty.
            if (!WatchLimitChecker.shouldHideWatchCount()) {
                with(DrawableTextUtils) {
                    // A missing drawable resource throws an Error instead of binding without an
                    // icon.
                    bottomLabelView.addDrawable(
                        ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.icon_digg) ?: throw Error("drawable is null"),
                        drawablePadding = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_icon).toInt(),
                        drawableSize = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size).toInt()
                    )
                }
                content = labelInfo.text ?: ""
            }
        }
        // watch count with icon
        1 -> {
            if (!WatchLimitChecker.shouldHideWatchCount()) {
                with(DrawableTextUtils) {
                    bottomLabelView.addDrawable(
                        ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.icon_left_bottom_watch) ?: throw Error("drawable is null"),
                        drawablePadding = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_icon).toInt(),
                        drawableSize = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size).toInt()
                    )
                }
                content = labelInfo.text ?: ""
            }
        }
        // score stored as tenths
        2 -> {
            // A null text gives 0. Text that is not an integer makes toInt throw
            // NumberFormatException.
            val score = labelInfo.text?.toInt() ?: 0
            // && binds tighter than ||. A score of 45 shows only with isAutoScore, while 50 and
            // above always shows.
            if (isAutoScore && score > 0 || score >= 50) {
                // The score colour is used only on cards that are not single-video and not greyed.
                if (!isSingleVideo && (uiConf == null || !uiConf.needGrey)) {
                    bottomLabelView.setTextColor(BOTTOM_LABEL_TEXT_SCORE_COLOR)
                }
                // The score is stored in tenths, so 87 displays as "8.7" and 80 as "8.0".
                content = (score / 10.0f).toString()
            }
        }

        // plain text
        3 -> {
            content = labelInfo.text ?: ""
        }

        // watch progress with icon
        4 -> {
            // Unlike the count types, the progress icon is added regardless of the watch limit
            // check.
            with(DrawableTextUtils) {
                bottomLabelView.addDrawable(
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.icon_left_bottom_progress) ?: throw Error("drawable is null"),
                    drawablePadding = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_icon).toInt(),
                    drawableSize = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size).toInt(),
                )
            }
            content = labelInfo.text ?: ""
        }
    }
    // The background is only replaced when a card radius is configured; it is converted from dp
    // to pixels.
    uiConf?.cardRound?.also {
        bottomLabelView.background = DrawableUtils.makeShape(
            CornerStyle.ALL.style,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_mask_70),
            VUIUtils.dp2px(it.toFloat()).toInt()
        )
    }
    // With empty content the view is hidden even if an icon was added.
    if (content.isNotEmpty()) {
        bottomLabelView.text = content
        UIUtils.setViewVisibility(bottomLabelView, View.VISIBLE)
    } else {
        UIUtils.setViewVisibility(bottomLabelView, View.GONE)
    }
}
}
