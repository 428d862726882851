/*
 * Turns hex colour strings into Android colour ints and reorders alpha: "#112233" gains opaque
 * alpha as "#112233ff", and rgbaToArgb then moves that pair to the front as "#ff112233".
 */
package com.bytedance.sdk.ttlynx.container.utils

import android.graphics.Color

fun parseColor(color: String): Int {
    val realColor = if (color.startsWith("#")) {
        color
    } else {
        "#$color"
    }
    return Color.parseColor(realColor)
}

fun rgbToRgba(rgbColor: String): String {
    if (rgbColor.length == 6 || rgbColor.length == 7) {
        return rgbColor + "ff"
    } else {
        return rgbColor
    }
}

fun rgbaToArgb(rgbaColor: String): String {
    if (rgbaColor.length == 8 || rgbaColor.length == 9) {
        var argbColor = rgbaColor.removePrefix("#")
        argbColor = argbColor.takeLast(2) + argbColor.dropLast(2)
        return "#$argbColor"
    } else {
        return rgbaColor
    }
}
