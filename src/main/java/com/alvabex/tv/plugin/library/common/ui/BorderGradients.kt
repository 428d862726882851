/*
 * Sets a Paint's shader to a clamped linear gradient from (x0, y0) to (x1, y1), using colors and
 * integer stop positions read from app resource arrays. ChannelUtils.isInTeenagerMode decides
 * which arrays are used. The paint is changed in place and nothing is returned.
 */
@file:JvmName("BorderGradients")

package com.alvabex.tv.plugin.library.common.ui

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.utils.ChannelUtils

fun applyMwBorderGradient(paint: Paint, x0: Float, y0: Float, x1: Float, y1: Float) {
    val inst = AbsPluginApplication.getInst().resources
    val colors: IntArray
    val positions: FloatArray
    if (ChannelUtils.isInTeenagerMode()) {
        colors = inst.getIntArray(R.array.mw_border_color)
        val intPos = inst.getIntArray(R.array.mw_border_color_position)
        positions = FloatArray(intPos.size)
        // Stops are stored as integers over 10000, so 2500 becomes 0.25. Each position array must
        // match its color array's length, or LinearGradient rejects it.
        intPos.forEachIndexed { index, i ->
            positions[index] = i / 10000.0f
        }
    } else {
        colors = inst.getIntArray(R.array.default_border_color)
        val intPos = inst.getIntArray(R.array.default_border_color_position)
        positions = FloatArray(intPos.size)
        intPos.forEachIndexed { index, i ->
            positions[index] = i / 10000.0f
        }
    }

    paint.shader = LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
}

fun applyVipBorderGradient(paint: Paint, x0: Float, y0: Float, x1: Float, y1: Float) {
    if (ChannelUtils.isInTeenagerMode()) {
        // In teenager mode this returns before touching the paint, so any shader it already has
        // stays.
        return
    }
    val inst = AbsPluginApplication.getInst().resources
    val colors = inst.getIntArray(R.array.vip_border_color)
    val intPos = inst.getIntArray(R.array.vip_border_color_position)
    val positions = FloatArray(intPos.size)
    // VIP stops use a scale of 100 instead, so 25 becomes 0.25.
    intPos.forEachIndexed { index, i ->
        positions[index] = i / 100.0f
    }

    paint.shader = LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
}
