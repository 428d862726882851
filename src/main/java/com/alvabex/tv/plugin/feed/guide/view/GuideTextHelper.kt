/*
 * Builds the remote-key hints of a guide view by filling a first and second TextView with strings
 * from resources or PluginSettings and marking where a key icon goes. An icon is placed in one of
 * two ways: as an IconSpan laid over one character of a SpannableString, or as a compound drawable
 * attached through DrawableTextUtils by applyIconGuide. Before spanned text is set, each view's
 * compound drawables are cleared, so an icon left by the drawable path does not appear beside the
 * new text. Some methods also change the second line's visibility. All pixel sizes are converted
 * from dp once, when the object is first used.
 */
package com.alvabex.tv.plugin.feed.guide.view

import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.text.DrawableTextUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils

object GuideTextHelper {
    /**
     * Pixel sizes from dp2px. okIconSize is used only as the OK key icon's width, and
     * defaultIconSize serves as every icon's height and as the width of the menu and return icons.
     */
    private val defaultIconSize = VUIUtils.dp2px(20f)
    private val iconSpacing = VUIUtils.dp2px(8f)
    private val okIconSize = VUIUtils.dp2px(25f)

    /**
     * Gives callers the same pixel size used for the icons here.
     */
    fun getDefaultIconSize(): Int {
        return defaultIconSize
    }

    /**
     * The last two characters of the prefix string are covered by the up and down icons. For a
     * 6-character prefix the spans are [4,6) split into [4,5) and [5,6). The prefix must hold at
     * least two characters, or the first span's start is negative.
     */
    fun showUpDownHint(firstLine: TextView, secondLine: TextView, downGuideText: String?) {
        val upDownTxt: String =
            AbsPluginApplication.getInst().resources.getString(R.string.guide_up_down_prefix)
        val keysSpannable = SpannableString(upDownTxt)
        keysSpannable.setSpan(
            IconSpan(
                R.drawable.icon_key_up,
                0,
                0,
                iconSpacing,
                0
            ),
            keysSpannable.length - 2,
            keysSpannable.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        keysSpannable.setSpan(
            IconSpan(
                R.drawable.icon_key_down,
                0,
                0,
                iconSpacing,
                0
            ),
            keysSpannable.length - 1,
            keysSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        clearCompoundDrawables(firstLine)
        firstLine.text = keysSpannable
        clearCompoundDrawables(secondLine)
        // The second line falls back to the suffix resource when downGuideText is null or empty.
        secondLine.text = downGuideText.takeUnless {
            it.isNullOrEmpty()
        } ?: AbsPluginApplication.getInst().resources.getString(R.string.guide_up_down_suffix)
    }

    /**
     * Only the last character of the settings text is covered by the down icon, so that text must
     * hold at least one character.
     */
    fun bindEcommerceGuide(downLine: TextView, secondLine: TextView) {
        val guideText = PluginSettings.inst().mEcommerceUserGuidesText.get()
        val guideTextSpannable = SpannableString(guideText)
        guideTextSpannable.setSpan(
            IconSpan(
                R.drawable.icon_key_down,
                0,
                0,
                iconSpacing,
                0
            ),
            guideTextSpannable.length - 1,
            guideTextSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Both views are cleared because either may still carry a drawable from applyIconGuide.
        clearCompoundDrawables(downLine)
        downLine.text = guideTextSpannable
        clearCompoundDrawables(secondLine)
        secondLine.text = PluginSettings.inst().mEcommerceUserGuidesTextSuffix.get()
    }

    /**
     * The four show…Guide methods differ only in strings, drawable and icon width. The OK key is
     * drawn wider than tall, at okIconSize by defaultIconSize.
     */
    fun showDoubleClickOkGuide(firstLine: TextView, secondLine: TextView) {
        applyIconGuide(
            firstLine,
            secondLine,
            R.string.guide_double_click_ok_prefix,
            R.string.guide_double_click_ok_suffix,
            R.drawable.icon_key_ok,
            okIconSize,
            defaultIconSize
        )
    }

    fun showLongPressOkGuide(firstLine: TextView, secondLine: TextView) {
        applyIconGuide(
            firstLine,
            secondLine,
            R.string.guide_long_press_ok_prefix,
            R.string.guide_long_press_ok_suffix,
            R.drawable.icon_key_ok,
            okIconSize,
            defaultIconSize
        )
    }

    fun showMenuGuide(firstLine: TextView, secondLine: TextView) {
        applyIconGuide(
            firstLine,
            secondLine,
            R.string.guide_menu_prefix,
            R.string.guide_menu_suffix,
            R.drawable.icon_key_menu,
            defaultIconSize,
            defaultIconSize
        )
    }

    fun showReturnGuide(firstLine: TextView, secondLine: TextView) {
        applyIconGuide(
            firstLine,
            secondLine,
            R.string.guide_return_prefix,
            R.string.guide_return_suffix,
            R.drawable.icon_key_return,
            defaultIconSize,
            defaultIconSize
        )
    }

    /**
     * Unlike showUpDownHint, the prefix and suffix are joined into one line. The combined text
     * needs at least six characters for the fixed spans.
     */
    fun showUpDownGuide(firstLine: TextView, secondLine: TextView) {
        val upDownTxt: String =
            AbsPluginApplication.getInst().resources.getString(R.string.guide_up_down_prefix) +
                AbsPluginApplication.getInst().resources.getString(R.string.guide_up_down_suffix)
        val keysSpannable = SpannableString(upDownTxt)
        // The up and down key icons replace the characters at positions 4 and 5 of the combined text
        keysSpannable.setSpan(
            IconSpan(R.drawable.icon_key_up, 0, 0, iconSpacing, 0),
            4,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The down icon, as the last key, gets iconSpacing for both of its final IconSpan
        // arguments, while the up icon gets it for only one.
        keysSpannable.setSpan(
            IconSpan(R.drawable.icon_key_down, 0, 0, iconSpacing, iconSpacing),
            5,
            6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        clearCompoundDrawables(firstLine)
        firstLine.text = keysSpannable

        // The second line is set VISIBLE explicitly because the two hint methods below leave it
        // GONE. showUpDownGuide is the only method in this object that makes it visible again.
        if (ChannelUtils.isHintHidden()) {
            UIUtils.setViewVisibility(secondLine, View.GONE)
        } else {
            UIUtils.setViewVisibility(secondLine, View.VISIBLE)
            setSpannedGuide(
                secondLine,
                R.string.guide_menu_prefix,
                R.string.guide_menu_suffix,
                R.drawable.icon_key_menu,
                defaultIconSize,
                defaultIconSize
            )
        }
    }

    /**
     * The whole prompt goes into the first line as one spanned string, so the second line is
     * hidden.
     */
    fun showDoubleClickOkHint(firstLine: TextView, secondLine: TextView) {
        setSpannedGuide(
            firstLine,
            R.string.guide_double_click_ok_prefix,
            R.string.guide_double_click_ok_suffix,
            R.drawable.icon_key_ok,
            okIconSize,
            defaultIconSize
        )
        UIUtils.setViewVisibility(secondLine, View.GONE)
    }

    fun showLongPressOkHint(firstLine: TextView, secondLine: TextView) {
        setSpannedGuide(
            firstLine,
            R.string.guide_long_press_ok_prefix,
            R.string.guide_long_press_ok_suffix,
            R.drawable.icon_key_ok,
            okIconSize,
            defaultIconSize
        )
        UIUtils.setViewVisibility(secondLine, View.GONE)
    }

    /**
     * The first line shows plain text with the icon passed as the third of DrawableTextUtils' four
     * drawable arguments, and the second line gets the suffix. A missing drawable throws Error
     * instead of showing the text without its icon.
     */
    private fun applyIconGuide(
        tv1: TextView,
        tv2: TextView,
        textId1: Int,
        textId2: Int,
        drawableId: Int,
        iconSizeWidth: Int,
        iconSizeHeight: Int,
    ) {
        val upDownTxt: String =
            AbsPluginApplication.getInst().resources.getString(textId1)
        tv1.text = upDownTxt
        with(DrawableTextUtils) { tv1.addDrawable(
            null,
            null,
            (ContextCompat.getDrawable(
                AbsPluginApplication.getInst(), drawableId
            ) ?: throw Error("drawable is null")),
            null,
            iconSpacing,
            iconSizeWidth,
            iconSizeHeight
        ) }
        clearCompoundDrawables(tv2)
        tv2.text = AbsPluginApplication.getInst().resources.getString(textId2)
    }

    /**
     * The suppression covers iconSizeHeight, which every caller passes as defaultIconSize.
     */
    @Suppress("SameParameterValue")
    private fun setSpannedGuide(
        tv1: TextView,
        textId1: Int,
        textId2: Int,
        drawableId: Int,
        iconSizeWidth: Int,
        iconSizeHeight: Int
    ) {
        val leftBtnTxt: String =
            AbsPluginApplication.getInst().resources.getString(textId1)
        val rightBtnTxt: String =
            AbsPluginApplication.getInst().resources.getString(textId2)
        // A single space joins the two strings so there is always one character at index
        // leftBtnTxt.length for the icon to replace; e.g. prefix "双击" (2 chars) gives the span
        // [2,3) over the space.
        val zoomGuideTxt = "$leftBtnTxt $rightBtnTxt"
        val keysSpannable = SpannableString(zoomGuideTxt)
        // The offset equals the prefix length, so the span covers exactly the joining space.
        val offset = leftBtnTxt.length
        keysSpannable.setSpan(
            IconSpan(
                drawableId,
                iconSizeWidth,
                iconSizeHeight,
                iconSpacing,
                iconSpacing
            ),
            offset,
            offset + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        clearCompoundDrawables(tv1)
        tv1.text = keysSpannable
    }

    /**
     * Setting all four positions to null removes any icon attached by applyIconGuide, so a reused
     * view does not show it next to spanned text.
     */
    private fun clearCompoundDrawables(tv: TextView) {
        tv.setCompoundDrawables(null, null, null, null)
    }
}
