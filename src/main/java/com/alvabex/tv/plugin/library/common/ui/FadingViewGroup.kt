/*
 * Fades chosen edges of this FrameLayout's content by erasing them with gradient masks each time a
 * child is drawn. The edge flags and mFadingEdgeEnable decide whether drawChild takes the masked
 * path. The set…Gradient methods build the LinearGradient shaders and fade lengths that path
 * reads, and onSizeChanged supplies the size of the layer and the masks. The masks are laid out in
 * this view's coordinates, not the child's.
 */
package com.alvabex.tv.plugin.library.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

/**
* View 四边渐隐效果，这里 FadingViewGroup 继承自 FrameLayout，所以渐隐时会受 LayoutParams 的影响。
*
* 不受 LayoutParams 影响的，应该继承自 ViewGroup，onLayout 时应该主动测量子 View
*/
class FadingViewGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * When false, drawChild draws normally even if edges are marked shown. Each setter compares
     * first, so assigning the same value causes no redraw.
     */
    var mFadingEdgeEnable = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var showLeft = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var showRight = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var showTop = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var showBottom = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Set by onSizeChanged. Bounds the offscreen layer and gives the full-length side of each mask
     * rectangle. Stays 0 until the first layout pass.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Shared fade length from setFadeGradients. An edge whose own size is still 0 uses this value,
     * so setTopGradient(0) falls back to it.
     */
    private var fadeSize = 0f
    private var bottomFadeSize = 0f
    private var topFadeSize = 0f
    private var leftFadeSize = 0f
    private var rightFadeSize = 0f
    /**
     * Stays null here, and LinearGradient reads null positions as evenly spaced colors.
     */
    private var defaultPositions: FloatArray? = null
    private var horizontalShader : Shader? = null
    private var verticalShader : Shader? = null
    /**
     * An edge's own shader takes priority in drawChild over the shared horizontal or vertical
     * shader.
     */
    private var topShader : Shader? = null
    private var leftShader : Shader? = null
    private var rightShader : Shader? = null
    private var bottomShader : Shader? = null

    /**
     * DST_OUT multiplies the child's alpha by one minus the mask alpha. An opaque mask pixel
     * erases fully; a transparent one leaves the child untouched.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * Each gradient runs from the first color at the edge to the second at the fade length.
     * Resolved once from the application context at construction.
     */
    private val fadeColors = intArrayOf(
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_100),
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_0)
    )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        // Skips the offscreen layer when fading is disabled or no edge is shown; the child is then
        // drawn directly without any mask.
        if(!mFadingEdgeEnable || (!showLeft && !showRight && !showTop && !showBottom)) {
            return  super.drawChild(canvas, child, drawingTime)
        } else {
            // 配置渐隐
            val saveLayerCount = canvas.saveLayer(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), null, Canvas.ALL_SAVE_FLAG)   // 保存图层
            // The child goes into the layer first, so the masks that follow erase only its pixels
            // and not what lies beneath this view.
            val more = super.drawChild(canvas, child, drawingTime)
            // top
            if (showTop) {
                Logger.e("New Fading")
                if (topShader != null) {
                    maskPaint.shader = topShader
                } else if (verticalShader != null) {
                    maskPaint.shader = verticalShader
                } else {
                    maskPaint.color = fadeColors[0]
                }
                val count = canvas.save()
                canvas.drawRect(0f, 0f, viewWidth.toFloat(), if (topFadeSize == 0f) fadeSize else topFadeSize, maskPaint)
                canvas.restoreToCount(count)
            }
            // left
            if (showLeft) {
                if (leftShader != null) {
                    maskPaint.shader = leftShader
                } else if (horizontalShader != null) {
                    maskPaint.shader = horizontalShader
                } else {
                    maskPaint.color = fadeColors[0]
                }
                val count = canvas.save()
                canvas.drawRect(0f, 0f, if (leftFadeSize == 0f) fadeSize else leftFadeSize, viewHeight.toFloat(), maskPaint)
                canvas.restoreToCount(count)
            }

            // right
            if (showRight) {
                if (rightShader != null) {
                    maskPaint.shader = rightShader
                } else if (horizontalShader != null) {
                    maskPaint.shader = horizontalShader
                } else {
                    maskPaint.color = fadeColors[0]
                }
                val count = canvas.save()
                // Rotating 180° about the center moves the left-edge rectangle to the right edge
                // and reverses the gradient. For example, width 400 and size 40 turn x 0..40 into
                // 360..400, with the strongest erase at the border.
                canvas.rotate(180f, viewWidth / 2f, viewHeight / 2f)
                canvas.drawRect(0f, 0f, if (rightFadeSize == 0f) fadeSize else rightFadeSize, viewHeight.toFloat(), maskPaint)
                canvas.restoreToCount(count)
            }

            // Bottom
            if (showBottom) {
                if (bottomShader != null) {
                    maskPaint.shader = bottomShader
                } else if (verticalShader != null) {
                    maskPaint.shader = verticalShader
                } else {
                    maskPaint.color = fadeColors[0]
                }
                val count = canvas.save()
                // Same rotation vertically: height 300 and size 30 turn y 0..30 into 270..300, so
                // the bottom row fades most.
                canvas.rotate(180f, viewWidth / 2f, viewHeight / 2f)
                canvas.drawRect(0f, 0f, viewWidth.toFloat(), if (bottomFadeSize == 0f) fadeSize else bottomFadeSize, maskPaint)
                canvas.restoreToCount(count)
            }
            // Compositing the layer back applies the erased edges to the parent canvas. The result
            // of super.drawChild is passed through unchanged.
            canvas.restoreToCount(saveLayerCount)
            return more
        }
    }

    /**
     * Colors and positions are accepted only together. Their sizes must match, and one null with
     * the other set counts as a mismatch, so the call returns without changing anything. When both
     * are null, the two default fade colors are used.
     */
    fun setFadeGradients(size: Int, colors: IntArray? = null, positions: FloatArray? = null) {
        if (colors?.size != positions?.size) return
        this.fadeSize = size.toFloat()
        // Gradients span from 0 to the fade length, matching the mask rectangles drawn from the
        // edge. CLAMP holds the end color beyond that.
        horizontalShader = LinearGradient(0f, 0f, fadeSize, 0f, colors
                ?: fadeColors, positions
                ?: defaultPositions, Shader.TileMode.CLAMP)
        verticalShader = LinearGradient(0f, 0f, 0f, fadeSize, colors
                ?: fadeColors, positions
                ?: defaultPositions, Shader.TileMode.CLAMP)
        invalidate()    // 刷新，在 FadingViewGroup 中刷新会重新绘制子 View
    }

    fun setBottomGradient(size: Int, colors: IntArray? = null, positions: FloatArray? = null) {
        if (colors?.size != positions?.size) return
        this.bottomFadeSize = size.toFloat()
        // Built top-down like the vertical shader; the 180° rotation in drawChild turns it to face
        // the bottom edge.
        bottomShader = LinearGradient(0f, 0f, 0f, bottomFadeSize, colors
                ?: fadeColors, positions
                ?: defaultPositions, Shader.TileMode.CLAMP)
        invalidate()    // 刷新，在 FadingViewGroup 中刷新会重新绘制子 View
    }

    fun setTopGradient(size: Int, colors: IntArray? = null, positions: FloatArray? = null) {
        if (colors?.size != positions?.size) return
        this.topFadeSize = size.toFloat()
        topShader = LinearGradient(0f, 0f, 0f, topFadeSize, colors
                ?: fadeColors, positions
                ?: defaultPositions, Shader.TileMode.CLAMP)
        invalidate()    // 刷新，在 FadingViewGroup 中刷新会重新绘制子 View
    }

    fun setLeftGradient(size: Int, colors: IntArray? = null, positions: FloatArray? = null) {
        if (colors?.size != positions?.size) return
        this.leftFadeSize = size.toFloat()
        leftShader = LinearGradient(0f, 0f, leftFadeSize, 0f, colors
                ?: fadeColors, positions
                ?: defaultPositions, Shader.TileMode.CLAMP)
        invalidate()    // 刷新，在 FadingViewGroup 中刷新会重新绘制子 View
    }

    /**
     * The property setters already invalidate on change; this extra invalidate redraws even when
     * nothing changed. Any edge left out is turned off.
     */
    fun setShowEdges(left: Boolean = false,
                top: Boolean = false, right: Boolean = false, bottom: Boolean = false) {
        showLeft = left
        showTop = top
        showRight = right
        showBottom = bottom
        invalidate()
    }
}
