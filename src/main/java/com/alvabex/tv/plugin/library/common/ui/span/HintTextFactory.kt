/*
 * Builds one-line hint texts in which a key icon sits between a localized prefix and suffix. Each
 * named hint passes its string pair, key drawable, icon size, tint and padding to createHintText.
 * That method joins the strings around a single space and replaces the space with a vertically
 * centered image span. The default pixel sizes are converted from dp once, when the object is
 * first used.
 */
package com.alvabex.tv.plugin.library.common.ui.span

import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils

object HintTextFactory {
    /**
     * Exposes the singleton as a static field for Java callers.
     */
    @JvmField val instance = this

    /**
     * Public so that VerticalCenterImageSpan can use it as its default icon width and height.
     */
    val defaultIconSize: Int = VUIUtils.dp2px(20f)

    private val defaultIconPadding: Int = VUIUtils.dp2px(8f)

    private val defaultLargeSize: Int = VUIUtils.dp2px(25f)

    /**
     * Uses the default 20dp square icon and the default 8dp padding on each side, tinted with the
     * white_50 color.
     */
    fun backToTopHint(): SpannableString {
        return createHintText(R.string.toast_back2top_prefix, R.string.toast_back2top_suffix,
            R.drawable.icon_key_return, defaultIconSize, defaultIconSize,
            ColorStateList.valueOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)))
    }

    /**
     * The immersive flag only changes the suffix string; the icon, the 16dp size, the tint and the
     * 6dp padding are the same in both branches.
     */
    fun leaveRoomHint(immersive: Boolean = false): SpannableString {
        return if (!immersive) {
            createHintText(R.string.commerce_leave_room_hint_prefix, R.string.commerce_leave_room_hint_suffix,
                R.drawable.icon_key_return, VUIUtils.dp2px(16f), VUIUtils.dp2px(16f),
                ColorStateList.valueOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)), VUIUtils.dp2px(6f))
        } else {
            createHintText(R.string.commerce_leave_room_hint_prefix, R.string.commerce_leave_room_hint_suffix_immersive_ec_channel,
                R.drawable.icon_key_return, VUIUtils.dp2px(16f), VUIUtils.dp2px(16f),
                ColorStateList.valueOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)), VUIUtils.dp2px(6f))
        }
    }

    fun leaveRoomPromotionHint(): SpannableString {
        return createHintText(R.string.commerce_leave_room_hint_prefix, R.string.commerce_leave_room_hint_suffix_promotion_list_show,
            R.drawable.icon_key_return, VUIUtils.dp2px(16f), VUIUtils.dp2px(16f),
            ColorStateList.valueOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)), VUIUtils.dp2px(6f))
    }

    fun backRoomHint(): SpannableString {
        return createHintText(R.string.commerce_leave_room_hint_prefix, R.string.commerce_back_room_hint_suffix,
            R.drawable.icon_key_return, VUIUtils.dp2px(16f), VUIUtils.dp2px(16f),
            ColorStateList.valueOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)), VUIUtils.dp2px(6f))
    }

    /**
     * The OK-key hints use an icon 20dp wide and 16dp tall.
     */
    fun categorySiftHint(): SpannableString {
        return createHintText(R.string.click_category_refresh_prefix, R.string.click_category_sift_suffix,
            R.drawable.icon_key_ok, VUIUtils.dp2px(20f), VUIUtils.dp2px(16f),
            ColorStateList.valueOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)), VUIUtils.dp2px(6f))
    }

    fun categoryRefreshHint(): SpannableString {
        return createHintText(R.string.click_category_refresh_prefix, R.string.click_category_refresh_suffix,
            R.drawable.icon_key_ok, VUIUtils.dp2px(20f), VUIUtils.dp2px(16f),
            ColorStateList.valueOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)), VUIUtils.dp2px(6f))
    }

    fun createHintText(
        prefixId: Int,
        suffixId: Int,
        iconRes: Int,
        iconWidth: Int = defaultIconSize,
        iconHeight: Int = defaultIconSize,
        tint: ColorStateList? = null,
        iconPadding: Int = defaultIconPadding
    ): SpannableString {
        // The strings are read from the application resources on every call, so nothing is cached
        // between hints.
        val prefix = AbsPluginApplication.getInst().resources.getString(prefixId)
        val suffix = AbsPluginApplication.getInst().resources.getString(suffixId)
        val prefixLength = prefix.length

        // The icon replaces the space between prefix and suffix
        val ssb = SpannableString("$prefix $suffix")
        // For example, a 5-character prefix makes the span cover index 5 to 6, which is exactly
        // the space. The same padding is used as both the start and the end margin.
        ssb.setSpan(
            VerticalCenterImageSpan(iconRes, iconWidth, iconHeight, iconPadding, iconPadding, tint),
            prefixLength, prefixLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ssb
    }
}
