/*
 * Fluent builders for StateListDrawable: createStateList gives an empty list, and each with* call
 * adds one state-to-drawable entry and returns the same instance for chaining. Entries are matched
 * in the order they were added, so the empty-state entry from withNormal must come last.
 */
@file:JvmName("StateDrawableKt")
package com.alvabex.tv.plugin.library.common.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

fun createStateList(): StateListDrawable {
    return StateListDrawable()
}

fun StateListDrawable.withPressed(pressedDrawable: Drawable): StateListDrawable {
    addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
    return this
}

fun StateListDrawable.withFocused(drawable: Drawable): StateListDrawable {
    addState(intArrayOf(android.R.attr.state_focused), drawable)
    return this
}

fun StateListDrawable.withActivated(drawable: Drawable): StateListDrawable {
    addState(intArrayOf(android.R.attr.state_activated), drawable)
    return this
}

fun StateListDrawable.withUnActivated(drawable: Drawable): StateListDrawable {
    // The negative attribute matches only when the view is not activated.
    addState(intArrayOf(-android.R.attr.state_activated), drawable)
    return this
}

fun StateListDrawable.withNormal(drawable: Drawable): StateListDrawable {
    addState(intArrayOf(), drawable)
    return this
}

fun StateListDrawable.withMultiState(drawable: Drawable, intArray: IntArray): StateListDrawable {
    addState(intArray, drawable)
    return this
}

fun StateListDrawable.withFocusNormal(focus: Drawable, normal: Drawable): StateListDrawable {
    withFocused(focus)
    // Normal goes after focused because its empty state set matches any state.
    withNormal(normal)
    return this
}
