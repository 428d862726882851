/*
 * Top-level helpers that read resources through the application returned by
 * AbsPluginApplication.getInst(), so callers need no Context. Each call looks that instance up
 * again.
 */
package com.alvabex.tv.plugin.ui

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

val resources: Resources
    get() = AbsPluginApplication.getInst().resources

fun getString(resId: Int): String {
    return AbsPluginApplication.getInst().resources.getString(resId)
}

fun getResColor(resId: Int): Int {
    return ContextCompat.getColor(AbsPluginApplication.getInst(), resId)
}

fun getDrawable(resId: Int): Drawable {
    // Throws Error instead of returning null when no drawable is found.
    return ContextCompat.getDrawable(AbsPluginApplication.getInst(), resId) ?: throw Error("drawable is null")
}

fun getResColorStateList(resId: Int): ColorStateList? {
    return ContextCompat.getColorStateList(AbsPluginApplication.getInst(), resId)
}

fun getIntArray(resId: Int): IntArray{
    return AbsPluginApplication.getInst().resources.getIntArray(resId)
}

/**
 * Each integer is divided by base, so an integer array of 50 and 125 with the default base of 100
 * gives 0.5 and 1.25.
 */
fun getFloatArray(resId: Int, base: Float = 100F): FloatArray {
    val source = AbsPluginApplication.getInst().resources.getIntArray(resId)
    return FloatArray(source.size).apply {
        source.forEachIndexed { index, i -> this[index] = i / base }
    }
}

fun getResDimension(resId: Int): Float {
    return AbsPluginApplication.getInst().resources.getDimension(resId)
}

fun getDensity(): Float {
    return AbsPluginApplication.getInst().resources.displayMetrics.density

}

/**
 * Returns the string resource unchanged through getString.
 */
fun getResColorString(resId: Int): String {
    return getString(resId)
}

/**
 * The resource must resolve to a BitmapDrawable; any other drawable type makes the cast throw
 * ClassCastException.
 */
fun getBitmap(resId: Int): Bitmap {
    return (getDrawable(resId) as BitmapDrawable).bitmap
}
