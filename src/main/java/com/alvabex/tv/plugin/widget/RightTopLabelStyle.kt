/*
 * Wraps an Int style code in an inline value class, with seven predefined codes from 0 to 6 and a
 * readable alias for each.
 */
package com.alvabex.tv.plugin.widget

@JvmInline
value class RightTopLabelStyle(val style: Int) {
    companion object {
        val STYLE_0 = RightTopLabelStyle(0)
        val STYLE_1 = RightTopLabelStyle(1)
        val STYLE_2 = RightTopLabelStyle(2)
        val STYLE_3 = RightTopLabelStyle(3)
        val STYLE_4 = RightTopLabelStyle(4)
        val STYLE_5 = RightTopLabelStyle(5)
        val STYLE_6 = RightTopLabelStyle(6)

        // The names RightTopLabel gives the styles, in the order it checks them.
        val Normal = STYLE_0
        val Golden = STYLE_1
        val Gray = STYLE_2
        val Vip = STYLE_3
        val TvTop = STYLE_4
        val Black = STYLE_5
        val Colorful = STYLE_6
    }
}
