package com.bytedance.android.monitorV2.lynx.blank

/**
 * What a blank check of one view found: the nodes that drew something or were hidden.
 */
class BlankDetectData {
    val elements: MutableList<Element> = ArrayList()

    class Element {
        var left = 0
        var top = 0
        var right = 0
        var bottom = 0
        var className: String? = null
        var result = 0
        var visibility = 0
        var alpha = 1f
        var scaleX = 1f
        var scaleY = 1f
    }
}
