package com.alvabex.tv.plugin.commonui

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.widget.ImageView

/**
 * Colours a button's icon like its text, so icon and text follow the focus state together.
 */
object ButtonIconHelper {

    /**
     * The icon takes the text colour of the focused or the normal state; without colours the
     * icon keeps its own colours.
     */
    @JvmStatic
    fun tintIcon(icon: ImageView?, colors: ColorStateList?, focused: Boolean) {
        icon ?: return
        if (colors == null) {
            icon.clearColorFilter()
            return
        }
        val state = if (focused) {
            intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled)
        } else {
            intArrayOf(android.R.attr.state_enabled)
        }
        icon.setColorFilter(colors.getColorForState(state, colors.defaultColor), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Same as [tintIcon]; a null colour list takes the tint off, e.g. for a loaded avatar.
     */
    @JvmStatic
    fun updateIconTint(icon: ImageView?, colors: ColorStateList?, focused: Boolean) {
        tintIcon(icon, colors, focused)
    }
}
