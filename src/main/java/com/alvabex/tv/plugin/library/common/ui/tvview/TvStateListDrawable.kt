/*
 * Builds a StateListDrawable fluently and carries background settings alongside it. Each state
 * method adds one state set with addState and returns this, so calls chain. StateListDrawable
 * picks the first added entry whose set matches the current state, so call order decides
 * precedence. The vip, grey, radius, gap and ignore-state builder methods assign through private
 * setters that also raise a matching changed flag. That flag separates an explicit value from the
 * default, and nothing in this class clears it.
 */
package com.alvabex.tv.plugin.library.common.ui.tvview

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.alvabex.tv.plugin.ui.VUIUtils

class TvStateListDrawable : StateListDrawable() {
    var isVipChanged = false
        private set

    /**
     * Any assignment, even of the current value, sets isVipChanged to true.
     */
    var isVip = false
        private set(value) {
            field = value
            isVipChanged = true
        }

    var isGreyChanged = false
        private set

    var isGrey = false
        private set(value) {
            field = value
            isGreyChanged = true
        }

    /**
     * Stays -1 unless mwFocusStyle is called, and unlike the other settings it has no changed
     * flag.
     */
    var mwBgStyle = -1
        private set

    var radiusChanged = false
        private set

    /**
     * Defaults are 6 dp here and 4 dp for the gap, converted to pixels by VUIUtils when the object
     * is created; radiusChanged stays false until mwBgRadius is called.
     */
    var mwBgRadius: Float = VUIUtils.dp2px(6F).toFloat()
        private set(value) {
            field = value
            radiusChanged = true
        }

    var bgGapChanged = false
        private set

    var mwBgGapWidth: Float = VUIUtils.dp2px(4F).toFloat()
        private set(value) {
            field = value
            bgGapChanged = true
        }

    var needIgnoreStateChanged = false
        private set

    var needIgnoreState = false
        private set(value) {
            field = value
            needIgnoreStateChanged = true
        }

    var radii: FloatArray? = null
        private set

    fun setCornerRadii(radii: FloatArray): TvStateListDrawable {
        this.radii = radii
        return this
    }

    fun isGrey(isGrey: Boolean): TvStateListDrawable {
        this.isGrey = isGrey
        return this
    }

    fun isNeedIgnoreState(needIgnoreState: Boolean): TvStateListDrawable {
        this.needIgnoreState = needIgnoreState
        return this
    }

    fun mwBgGapWidth(mwBgGapWidth: Float): TvStateListDrawable {
        this.mwBgGapWidth = mwBgGapWidth
        return this
    }

    fun isVip(isVip: Boolean): TvStateListDrawable {
        this.isVip = isVip
        return this
    }

    fun mwBgRadius(mwBgRadius: Float): TvStateListDrawable {
        this.mwBgRadius = mwBgRadius
        return this
    }

    /**
     * 设置下一个focus的漫步图样式
     *
     * @param mwFocusStyle 漫步图样式
     */
    fun mwFocusStyle(mwFocusStyle: Int): TvStateListDrawable {
        this.mwBgStyle = mwFocusStyle
        return this
    }

    /**
     * 设置下一个press的背景
     *
     * @param pressedDrawable 背景dr
     */
    fun pressed(pressedDrawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        return this
    }

    fun enable(enableDrawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(android.R.attr.state_enabled), enableDrawable)
        return this
    }

    fun unEnable(enableDrawable: Drawable): TvStateListDrawable {
        // A negative attribute matches only when that state is absent, so this entry applies while
        // the view is disabled.
        addState(intArrayOf(-android.R.attr.state_enabled), enableDrawable)
        return this
    }

    fun selected(drawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(android.R.attr.state_selected), drawable)
        return this
    }

    fun checked(drawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(android.R.attr.state_checked), drawable)
        return this
    }

    fun focused(drawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(android.R.attr.state_focused), drawable)
        return this
    }

    fun unFocused(drawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(-android.R.attr.state_focused), drawable)
        return this
    }

    fun activated(drawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(android.R.attr.state_activated), drawable)
        return this
    }

    fun unActivated(drawable: Drawable): TvStateListDrawable {
        addState(intArrayOf(-android.R.attr.state_activated), drawable)
        return this
    }

    fun normal(drawable: Drawable): TvStateListDrawable {
        // An empty set matches every state, so any entry added after this one is never chosen; add
        // it last.
        addState(intArrayOf(), drawable)
        return this
    }

    /**
     * The entry matches only when every listed state holds and every negated one is absent, e.g.
     * intArrayOf(android.R.attr.state_focused, android.R.attr.state_selected).
     */
    fun multiState(drawable: Drawable, intArray: IntArray): TvStateListDrawable {
        addState(intArray, drawable)
        return this
    }

    /**
     * Adding focused before normal keeps the catch-all from hiding it: a focused view shows focus,
     * any other state shows normal.
     */
    fun focusNormal(focus: Drawable, normal: Drawable): TvStateListDrawable {
        focused(focus)
        normal(normal)
        return this
    }
}
