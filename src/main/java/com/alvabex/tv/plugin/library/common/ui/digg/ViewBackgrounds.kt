/*
 * Extension functions that set a view's background only under one outcome of
 * ChannelUtils.isInTeenagerMode(). The Xsg setter acts when the call returns false, the Mw setter
 * when it returns true, and the other calls route through these two. In the Mw path, a view that
 * implements MwBackgroundStyle also takes style settings from a TvStateListDrawable, copying each
 * one only when the drawable flags it as changed. The ViewBackgrounds object exposes the same
 * calls as static methods.
 */
package com.alvabex.tv.plugin.library.common.ui.digg

import android.graphics.drawable.Drawable
import android.view.View

import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.utils.ChannelUtils

/**
 * Exactly one of the two drawables is applied, since the two setters test opposite results of the
 * same check.
 */
fun View.setBackground(xsgDrawable: Drawable, mwDrawable: Drawable) {
    setXsgBackground(xsgDrawable)
    setMwBackground(mwDrawable)
}

fun View.setTvBackground(drawable: Drawable?) {
    when {
        !ChannelUtils.isInTeenagerMode() -> setXsgBackground(drawable)
        else -> setMwBackground(drawable)
    }
}

/**
 * Uses the golden selector for vip views and the common one otherwise, passed through the same
 * mode check.
 */
fun View.setTvVipBackground(isVip:Boolean){
    when {
        isVip -> setTvBackground(makeCommonButtonGoldenSelector())
        else -> setTvBackground(makeCommonButtonSelector())
    }
}

fun View.setXsgBackground(drawable: Drawable?) {
    if (!ChannelUtils.isInTeenagerMode()) {
        background = drawable
    }
}

fun View.setMwBackground(drawable: Drawable?) {
    if (ChannelUtils.isInTeenagerMode()) {
        background = drawable
        if (this is MwBackgroundStyle) {
            if (drawable is TvStateListDrawable) {
                val resetStyle = drawable.mwBgStyle
                // -1 means the drawable leaves the view's style unchanged
                if (resetStyle != -1) {
                    setMwBgStyle(resetStyle)
                }
                if (drawable.radiusChanged) {
                    setMwBgRadius(drawable.mwBgRadius)
                }
                if (drawable.bgGapChanged) {
                    setMwBgGapWidth(drawable.mwBgGapWidth)
                }
                if (drawable.isVipChanged) {
                    setIsVip(drawable.isVip)
                }
                if (drawable.needIgnoreStateChanged) {
                    setNeedIgnoreState(drawable.needIgnoreState)
                }
                if (drawable.isGreyChanged) {
                    setIsNeedGrey(drawable.isGrey)
                }

                // Radii are copied only when the drawable has them, so a null keeps the view's
                // current ones.
                val radii = drawable.radii
                if (radii != null) {
                    setMwRadii(radii)
                }
            } else {
                // Any other drawable, null included, resets the view's style to 0.
                setMwBgStyle(0)
            }
        }
    }
}

/** Static entry for Java callers and for Kotlin callers that name the utility class. */
object ViewBackgrounds {
    @JvmStatic fun setBackgrounds(view: View, xsgDrawable: Drawable, mwDrawable: Drawable) = view.setBackground(xsgDrawable, mwDrawable)
    /**
     * setBackground, setBackgroundCompat and setTvBackground here all end in the same extension
     * call.
     */
    @JvmStatic fun setBackground(view: View, drawable: Drawable?) = view.setTvBackground(drawable)
    @JvmStatic fun setBackgroundCompat(view: View, drawable: Drawable?) = view.setTvBackground(drawable)
    @JvmStatic fun setTvBackground(view: View, drawable: Drawable?) = view.setTvBackground(drawable)
    @JvmStatic fun setTvVipBackground(view: View, isVip: Boolean) = view.setTvVipBackground(isVip)
}
