/*
 * Converts between dp and px using a density read once from the first context passed and then
 * cached, and reports the screen size in dp. getDisplayMetrics reuses a stored size only when both
 * dimensions are positive and height is at least width. Otherwise it measures the default display,
 * using its real size where the API allows.
 */
package com.bytedance.sdk.ttlynx.container.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object UIUtils {

    private var sScale = -1f
    private var sWidth = -1
    private var sHeight = -1

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        if (sScale < 0) {
            sScale = context.resources.displayMetrics.density
        }
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return (dp * sScale).roundToInt()
    }

    @JvmStatic
    fun px2dp(px: Int, context: Context): Int {
        if (sScale < 0) {
            sScale = context.resources.displayMetrics.density
        }
        // Adding 0.5 before truncating rounds positive input to nearest: 301 px at density 2 gives
        // 150.5 + 0.5, so 151 dp.
        return (px / sScale + 0.5f).toInt()
    }

    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetric {
        var width = this.sWidth
        var height = this.sHeight

        if (width > 0 && height > 0 && height >= width) {
            return DisplayMetric(width, height)
        }

        try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            if (wm != null) {
                val display = wm.defaultDisplay
                val realSize = Point()

                if (display == null) {
                    return DisplayMetric(width, height)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(realSize)
                } else {
                    display.getSize(realSize)
                }

                width = px2dp(realSize.x, context)
                height = px2dp(realSize.y, context)
            } else {
                val dm: DisplayMetrics = context.resources.displayMetrics
                width = px2dp(dm.widthPixels, context)
                height = px2dp(dm.heightPixels, context)
            }
        } catch (ignore: Exception) {

        }
        // If the display query throws, the earlier width and height are returned unchanged, -1
        // when nothing was stored.
        return DisplayMetric(width, height)
    }


    data class DisplayMetric(val width: Int, val height: Int)
}
