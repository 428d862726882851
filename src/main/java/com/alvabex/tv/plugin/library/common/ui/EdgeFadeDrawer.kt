/*
 * Erases content along chosen edges of a canvas with gradient fades, for a host that calls
 * drawFade with its size while drawing. Shaders are built ahead of time and bake in fadeSize and
 * the colors current at the moment they are built. So setPageType or setColors must come before
 * setFadeSize, and setFadeSize must come before setHorizontalGradient, setVerticalGradient or
 * setBottomSize. Edge flags, sizes and shaders persist and are reused on every draw.
 */
package com.alvabex.tv.plugin.library.common.ui

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.support.v4.content.ContextCompat

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

class EdgeFadeDrawer {
    private var horizontalShader: Shader? = null
    private var verticalShader: Shader? = null
    private var bottomShader: Shader? = null

    /**
     * Length in pixels of each fade strip. Zero or less makes drawFade return at once, including
     * for the bottom strip.
     */
    var fadeSize = 0f
        private set
    /**
     * Height of the bottom strip; 0 means the bottom uses fadeSize.
     */
    private var bottomSize = 0f

    var fadeLeft = false
    var fadeTop = false
    var fadeRight = false
    var fadeBottom = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val normalColors = intArrayOf(
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
        ContextCompat.getColor(
            AbsPluginApplication.getInst(), R.color.fading_transparent_color
        )
    )

    private val secondaryColors = intArrayOf(
        ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.secondary_fading_end),
        ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.secondary_fading_start)
    )

    private val svColors=intArrayOf(
        ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.ui_bg_page_09),
        ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.ui_bg_page_09),
        ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.secondary_fading_start)
    )

    /**
     * Feeds the left, right and top shaders and the solid fallback when a shader is missing.
     * fadeColors feeds only the bottom shader.
     */
    private var colors = normalColors

    private var fadeColors = colors


    init {
        paint.style = Paint.Style.FILL
        // DST_OUT keeps the destination scaled by one minus the paint's alpha. The opaque end of a
        // gradient clears the content beneath it and the transparent end leaves it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    fun setFadeEdges(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        this.fadeLeft = left
        this.fadeTop = top
        this.fadeRight  = right
        this.fadeBottom = bottom
    }

    fun drawFade(canvas: Canvas?, width: Int, height: Int) {
        // Every edge draws the same strip at the origin. The right and bottom edges first rotate
        // the canvas 180 degrees about its center, so the strip lands on the far edge with its
        // gradient mirrored. For example, width 100 and fadeSize 10 clear x from 90 to 100 on the
        // right.
        if (fadeSize <= 0 || canvas == null) return
        if (fadeLeft) {
            if (horizontalShader != null) {
                paint.shader = horizontalShader
            } else {
                paint.color = colors[0]
            }
            val c = canvas.save()
            canvas.drawRect(0f, 0f, fadeSize, height.toFloat(), paint)
            canvas.restoreToCount(c)
        }

        if (fadeRight) {
            if (horizontalShader != null) {
                paint.shader = horizontalShader
            } else {
                paint.color = colors[0]
            }
            val c = canvas.save()
            canvas.rotate(180f, width / 2f, height / 2f)
            canvas.drawRect(0f, 0f, fadeSize, height.toFloat(), paint)
            canvas.restoreToCount(c)
        }

        if (fadeTop) {
            if (verticalShader != null) {
                paint.shader = verticalShader
            } else {
                paint.color = colors[0]
            }
            val c = canvas.save()
            canvas.drawRect(0f, 0f, width.toFloat(), fadeSize, paint)
            canvas.restoreToCount(c)
        }

        if (fadeBottom) {
            // The bottom prefers its own shader, then the top's shader, then the solid first
            // color.
            if (bottomShader != null) {
                paint.shader = bottomShader
            } else if(verticalShader != null) {
                paint.shader = verticalShader
            } else {
                paint.color = colors[0]
            }
            val c = canvas.save()
            canvas.rotate(180f, width / 2f, height / 2f)
            canvas.drawRect(0f, 0f, width.toFloat(), if (bottomSize == 0f) fadeSize else bottomSize, paint)
            canvas.restoreToCount(c)
        }
    }

    fun setFadeSize(size: Int) {
        this.fadeSize = size.toFloat()
        // Rebuilds both shaders with evenly spaced this.colors, replacing any custom gradient set
        // earlier.
        horizontalShader = LinearGradient(0f, 0f, fadeSize, 0f, colors, null, Shader.TileMode.CLAMP)
        verticalShader = LinearGradient(0f, 0f, 0f, fadeSize, colors, null, Shader.TileMode.CLAMP)
    }

    fun setHorizontalGradient(colors: IntArray?, pos: FloatArray?) {
        if (colors != null && pos != null) {
            horizontalShader = LinearGradient(
                0f, 0f, fadeSize, 0f, colors, pos, Shader.TileMode.CLAMP
            )
        }
    }

    fun setVerticalGradient(colors: IntArray?, pos: FloatArray?) {
        // Null colors or positions fall back to evenly spaced this.colors. setHorizontalGradient,
        // by contrast, does nothing in that case.
        verticalShader = if (colors != null && pos != null) {
            LinearGradient(
                0f, 0f, 0f, fadeSize, colors, pos, Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(0f, 0f, 0f, fadeSize, this.colors, null, Shader.TileMode.CLAMP)
        }
    }

    fun setBottomSize(size: Int) {
        this.bottomSize = size.toFloat()
        // Three-color arrays (SVSCENE) use fixed stops; other page types use two-color arrays
        // spaced evenly.
        bottomShader = LinearGradient(
            0f, 0f, 0f, bottomSize, fadeColors,
            if (fadeColors.size == 3) floatArrayOf(0f, 0.25f,1f) else null, Shader.TileMode.CLAMP
        )
    }

    fun setSingleColor(color: Int) {
        // New colors reach the shaders only at the next setFadeSize; until then they affect just
        // the solid fallback.
        this.colors = intArrayOf(color, color)
    }

    fun setColors(color: IntArray) {
        this.colors = color
    }

   fun setPageType(type: FadingPageType){
           when(type){
               FadingPageType.SECONDARYPAGE -> {
                   colors = secondaryColors
                   fadeColors=secondaryColors
               }
               // The bottom array repeats its first color, and setBottomSize gives it stops 0,
               // 0.25 and 1. That holds one solid color over the first quarter of the strip. The
               // change takes effect only at the next setBottomSize.
               FadingPageType.SVSCENE -> {
                   colors = normalColors
                   fadeColors= svColors
               }
               FadingPageType.NORMAL -> {
               colors = normalColors
               fadeColors = colors }
           }
   }
}
