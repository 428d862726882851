/*
 * Abstract focusable, clickable frame that sets up a 2dp border, a 2dp gap, a corner radius from a
 * dimension resource and a 1.05 zoom in both axes on focus; on API 21+ it also clips to a rounded
 * outline when the short-touch animation setting is enabled. Subclasses provide the view that a
 * second-stage animation moves and a way to hide the focus effect, and resetAnimatorView uses both
 * to return to the resting state.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.RoundRectOutlineProvider
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.ui.VUIUtils

abstract class AnimatedButtonLayout : ButtonFrameLayout {
    /**
     * Declared above the init block, so Kotlin initialises it first and the init block reads the
     * setting's real value rather than false.
     */
    private val enableShortTouchAnim = PluginSettings.inst().mEnableShortTouchAnim.enable()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    init {
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        clipChildren = false
        clipToPadding = false
        setBorderWidth(VUIUtils.dp2px(2f))
        setRoundRadius(resources.getDimension(R.dimen.ui_corner_radius_normal_border).toInt())
        setGapWidth(VUIUtils.dp2px(2f).toFloat())
        setZoomInScale(1.05f, 1.05f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (enableShortTouchAnim) {
                setEnableClipOutline(true)
            }
        }
    }

    abstract val stage2AnimatorView: View
    abstract fun hideFocusEffect(hide: Boolean)

    /**
     * clipToOutline exists only from API 21, so callers must guard the call as init does;
     * disabling it leaves the installed outline provider in place.
     */
    fun setEnableClipOutline(enable: Boolean) {
        if (enable) {
            // A provider that is already set is kept; the 6dp round rect is used only when none
            // exists or the platform default is in place.
            if (outlineProvider == null || outlineProvider == ViewOutlineProvider.BACKGROUND) {
                outlineProvider = RoundRectOutlineProvider().also {
                    it.setCornerRadius(VUIUtils.dp2px(6f).toFloat())
                }
            }
            this.clipToOutline = true
        } else {
            this.clipToOutline = false
        }
    }

    /**
     * Turns outline clipping off, zeroes the subclass's animator view translation and calls
     * hideFocusEffect(false), undoing what a second-stage animation may have changed.
     */
    fun resetAnimatorView() {
        val animatorView = stage2AnimatorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.clipToOutline = false
        }
        animatorView.also {
            it.translationX = 0f
            it.translationY = 0f
        }
        hideFocusEffect(false)
    }
}
