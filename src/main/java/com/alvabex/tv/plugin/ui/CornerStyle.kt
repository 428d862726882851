/*
 * Closed set of corner selections, each a singleton with its own integer code from 0 to 9, passed
 * to drawables such as RoundDrawable.
 */
package com.alvabex.tv.plugin.ui

sealed class CornerStyle(val style: Int) {
    object ALL : CornerStyle(0)
    object Top : CornerStyle(1)
    object Bottom : CornerStyle(2)
    object Left : CornerStyle(3)
    object Right : CornerStyle(4)
    object Horizontal : CornerStyle(5)
    object TopLeft : CornerStyle(6)
    object BottomLeft : CornerStyle(7)
    object TopRight : CornerStyle(8)
    object BottomRight : CornerStyle(9)
}
