/*
 * Draws three vertical rounded bars, optionally over a filled circle, and animates their heights
 * in a looping wave. Styled attributes feed configure, which builds the paints, the keyframe table
 * and the animator; onSizeChanged then lays the bars out as rects centred in the view. A repeating
 * ValueAnimator drives updateLinePositions, which moves each rect's top edge, while
 * onAnimationRepeat steps to the next keyframe segment. Start and stop follow window attach,
 * detach and visibility, and both do nothing when the device check or the dance setting turns
 * animation off.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.ui.VUIUtils

class LineDanceView : View {

    var lineWidth: Int = 0
    var lineHeight: Int = 0
    var lineSpace: Int = 0
    var lineRoundSize: Int = 0
    var lineColor: Int = 0
    /**
     * A value of 0 means onDraw draws no background circle.
     */
    var groundBackgroundColor: Int = 0

    companion object {
        @JvmField
        val defaultLineWidth = VUIUtils.dp2px(2f)
        @JvmField
        var defaultLineHeight = VUIUtils.dp2px(10f)
        @JvmField
        var defaultLineSpace = VUIUtils.dp2px(2.5f)
        @JvmField
        var defaultLineRoundSize = VUIUtils.dp2px(0.5f)
        @JvmField
        var defaultLineColor = Color.parseColor("#FF2056")
        @JvmField
        var defaultGradientColor = 0
    }

    private var animator: ValueAnimator? = null
    private var animatorListener: AnimatorListenerAdapter? = null
    private var updateListener: ValueAnimator.AnimatorUpdateListener? = null

    private var lineShader: LinearGradient? = null
    private var lineStartColor = 0
    private var lineEndColor = 0

    private var backgroundShader: LinearGradient? = null
    private var backgroundStartColor = 0
    private var backgroundEndColor = 0

    /**
     * Index of the current keyframe segment, cycling 0 to 3 on each animator repeat.
     */
    private var repeatCount = 0
    private var frameCount = 0

    private lateinit var linePaint: Paint
    private lateinit var backgroundPaint: Paint
    /**
     * When false, attaching or the window becoming visible does not start the animation, though
     * startAnimation can still be called directly.
     */
    var startAnimWhenAttach2Window = true

    private val lines = ArrayList<WaveKeyframes>()
    private val lineRects = ArrayList<RectF>()

    /**
     * Evaluated once per instance; when true, startAnimation and stopAnimation return without
     * touching the animator.
     */
    private var animationDisabled = DeviceUtils.checkLowDevice()

    /**
     * Holds a bar's heights as fractions of lineHeight, one per keyframe; the animator
     * interpolates between neighbouring points.
     */
    private class WaveKeyframes {
        private val points = ArrayList<Float>()
        val pointList: List<Float>
            get() = points

        fun addPoint(point: Float): WaveKeyframes {
            points.add(point)
            return this
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        readStyledAttributes(context, attrs)
    }

    private fun readStyledAttributes(context: Context?, attrs: AttributeSet?) {
        context ?: return
        // The numeric indices are positions in the LineDanceView styleable array, so they must
        // follow its attribute order.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineDanceView)
        val lineWidth = typedArray.getDimension(4, defaultLineWidth.toFloat()).toInt()
        val lineHeight = typedArray.getDimension(1, defaultLineHeight.toFloat()).toInt()
        val lineSpace = typedArray.getDimension(3, defaultLineSpace.toFloat()).toInt()
        val lineRoundSize = typedArray.getDimension(2, defaultLineRoundSize.toFloat()).toInt()
        val lineColor = typedArray.getColor(0, defaultLineColor)
        val groundColor = typedArray.getColor(5, defaultGradientColor)
        typedArray.recycle()
        configure(lineWidth, lineHeight, lineSpace, lineRoundSize, lineColor, groundColor)
    }

    private fun initPaints() {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.isDither = true
        linePaint.style = Paint.Style.FILL
        linePaint.color = lineColor

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.isDither = true
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = groundBackgroundColor
    }

    private fun layoutLines() {
        // Centres the group horizontally: with width 100, lineWidth 4, lineSpace 5 and three bars
        // the group is 22 wide, so the first bar starts at 39; a group wider than the view starts
        // at 0.
        var startX = Math.max((width - (lineWidth * lines.size + (lines.size - 1) * lineSpace)) / 2f, 0f)
        val startY = Math.max((height - lineHeight) / 2f, 0f)
        lineRects.clear()
        for (i in 0 until lines.size) {
            val line = lines[i]
            // The bottom is fixed at the vertical centre plus half the bar height; with height 40,
            // lineHeight 20 and first keyframe 0.4 the bar runs from 22 to 30, so 8 pixels tall.
            val rect = RectF(startX, lineHeight * (1 - line.pointList[0]) + startY, startX + lineWidth, (height - lineHeight) / 2f + lineHeight)
            lineRects.add(rect)
            startX += (lineWidth + lineSpace).toFloat()
        }
    }

    private fun populateLines() {
        lines.clear()

        // Each table has five points with the last equal to the first, so the four segments walked
        // by repeatCount loop back without a jump.
        val line1 = WaveKeyframes()
        line1.addPoint(0.4f).addPoint(0.7f).addPoint(0.3f).addPoint(0.6f).addPoint(0.4f)

        val line2 = WaveKeyframes()
        line2.addPoint(1f).addPoint(0.6f).addPoint(0.8f).addPoint(0.4f).addPoint(1f)

        val line3 = WaveKeyframes()
        line3.addPoint(0.6f).addPoint(0.9f).addPoint(0.5f).addPoint(0.8f).addPoint(0.6f)

        lines.add(line1)
        lines.add(line2)
        lines.add(line3)
    }

    fun configure(lineWidth: Int, lineHeight: Int, lineSpace: Int, lineRoundSize: Int, lineColor: Int, groundBackgroundColor: Int) {
        this.lineWidth = lineWidth
        this.lineHeight = lineHeight
        this.lineSpace = lineSpace
        this.lineRoundSize = lineRoundSize
        this.lineColor = lineColor
        this.groundBackgroundColor = groundBackgroundColor
        initPaints()
        populateLines()
        // lineRects stays empty until the first size change, so this re-lays out and redraws only
        // when configure runs again after the view has a size.
        if (lineRects.isNotEmpty()) {
            layoutLines()
            invalidate()
        }
        initAnimators()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize returns the spec size for both EXACTLY and AT_MOST, so wrap_content takes
        // all the space offered.
        var width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        var height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        layoutLines()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (groundBackgroundColor != 0) {
            val cx = width / 2f
            val cy = height / 2f
            // The circle's diameter is the smaller side, so it stays round in a non-square view.
            val r = Math.min(width, height) / 2f
            canvas.drawCircle(cx, cy, r, backgroundPaint)
        }

        // Each shader is made once, on the first draw after both its colours are non-zero, sized
        // to the view at that draw.
        if (lineShader == null && lineStartColor != 0 && lineEndColor != 0) {
            lineShader = LinearGradient(0f, 0f, 0f, height.toFloat(), lineStartColor, lineEndColor, Shader.TileMode.CLAMP)
            linePaint.shader = lineShader
        }

        if (backgroundShader == null && backgroundStartColor != 0 && backgroundEndColor != 0) {
            backgroundShader = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(), backgroundStartColor, backgroundEndColor, Shader.TileMode.CLAMP)
            backgroundPaint.shader = backgroundShader
        }

        for (rect in lineRects) {
            canvas.drawRoundRect(rect, lineRoundSize.toFloat(), lineRoundSize.toFloat(), linePaint)
        }
    }

    /**
     * Uses postInvalidate, so this may be called off the UI thread.
     */
    fun applySolidColor(color: Int) {
        lineColor = color
        linePaint.color = color
        linePaint.shader = null
        lineShader = null
        lineStartColor = 0
        lineEndColor = 0
        postInvalidate()
    }

    fun startAnimation() {
        if (animator?.isRunning == true) {
            return
        }
        if (animationDisabled || !isDanceEnabled ) {
            return
        }
        // stopAnimation strips the listeners, so they are re-added here; removing first keeps them
        // from being added twice.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator?.addListener(animatorListener)
        animator?.addUpdateListener(updateListener)
        animator?.start()
    }

    fun stopAnimation() {
        // With no animator the comparison is false, so the call falls through and the null-safe
        // calls below do nothing.
        if (animator?.isRunning == false) {
            return
        }
        if (animationDisabled || !isDanceEnabled) {
            return
        }
        // Cancelling leaves repeatCount as it is, so the next start resumes from that segment at
        // fraction 0.
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Reacts only while the view itself is VISIBLE; a hidden or gone view leaves the animator
        // as it is.
        if (getVisibility() == View.VISIBLE) {
            if (visibility == View.VISIBLE && startAnimWhenAttach2Window) {
                startAnimation()
            } else {
                stopAnimation()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (getVisibility() == View.VISIBLE && startAnimWhenAttach2Window) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    private fun initAnimators() {
        val wasRunning = animator?.isRunning == true
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        // With dancing off no new animator is made, so the old one stays cancelled.
        if (!isDanceEnabled) return
        animator = ValueAnimator.ofInt(0, 100)
        // Only the fraction is used, so each keyframe segment lasts 500 ms and the full
        // four-segment wave 2 seconds.
        animator?.duration = 500
        animator?.repeatCount = ValueAnimator.INFINITE
        updateListener = object : ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animation: ValueAnimator) {
                frameCount++
                // only every third frame moves the lines
                if (frameCount % 3 == 0) {
                    updateLinePositions(repeatCount, animation.animatedFraction)
                    invalidate()
                    frameCount = 0
                }
            }
        }

        animatorListener = object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation)
                repeatCount++
                if (repeatCount > 3) {
                    repeatCount = 0
                }
            }
        }
        if (wasRunning) {
            startAnimation()
        }
    }

    private fun updateLinePositions(index: Int, fraction: Float) {
        // Skips updates that arrive before the first layout, when there are no rects to move.
        if (lineRects.isEmpty()) {
            return
        }
        for (i in 0 until lines.size) {
            val startPoint = lines[i].pointList[index]
            val endPoint = lines[i].pointList[index + 1]
            // In segment 0 of the first bar (0.4 to 0.7) at fraction 0.5 the height fraction is
            // 0.55.
            val currentPointY = startPoint + (endPoint - startPoint) * fraction
            // Only the top moves; the bottom set in layoutLines stays fixed, so bars grow and
            // shrink from a common baseline.
            lineRects[i].top = Math.max((height - lineHeight) / 2f, 0f) + lineHeight * (1 - currentPointY)
        }
    }

    private val isDanceEnabled: Boolean
        get() = PluginSettings.inst().mEnableDance.enable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

}
