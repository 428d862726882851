/*
 * Draws a horizontal playback bar for a TV player: a full-width track, a filled part up to the
 * current position, optional opening and ending markers, and a position indicator. The indicator
 * is a dot with an optional outer ring and time text, a thin vertical line when the dot radius is
 * zero, or a segmented drawer in teenager mode. Values arrive through setProgress or
 * setProgressSmoothly, and the setters on width, progress, line height, max and seek flag all run
 * updateProgress, so onDraw only reads the derived x position. Focus changes switch the indicator
 * on or off and pick gradient or flat fill. Key events go to a KeyEventListener, and
 * doIndicatorAnim grows the dot and ring from zero.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.digg.SegmentedProgressDrawer
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.GlobalHandler
import java.util.HashMap
import kotlin.math.min

class TvFullScreenProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Custom setter, like those on mProgress, mProgressLineHeight, mMaxProgress and mStartSeek,
     * keeps progressPosition and the dot bounds in step with every change, so callers never need
     * to recompute them.
     */
    private var mWidth = 0f
        set(value) {
            field = value
            updateProgress()
        }
    private var mHeight = 0f
    private var mFocusChangeListener: OnFocusChangeListener? = null
    /**
     * Raw value set by callers or the smoothing animator; `progress` below is the copy actually
     * drawn, clamped only while seeking.
     */
    private var mProgress = 0f
        set(value) {
            field = value
            updateProgress()
        }
    private var progress = 0f
    /**
     * Pixel x of the current position, equal to mWidth / 100 * progress, so progress is read as a
     * percentage of the width whatever mMaxProgress holds.
     */
    private var progressPosition = 0f
    private var mProgressText = "00:00"
    private val mTwoDips = UIUtils.dip2Px(context, 2f)

    private var mProgressSecondColor = 0
    private var mProgressSecondColorFocused = 0

    /**
     * 播放进度线高度
     */
    private var mProgressLineHeight = 0
        set(value) {
            field = value
            updateProgress()
        }
    private var mProgressTextSize = 0
    private var mProgressTextColor = 0
    /**
     * Placeholder only: the init block always overwrites this with the styled attribute value.
     */
    private var mIndicatorDotRadius =
        VUIUtils.dp2px(com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar.Companion.DEFAULT_INDICATOR_RADIUS.toFloat())
    /**
     * Captured after any one-dip override, so doIndicatorAnim scales from the final resting
     * radius.
     */
    private val mOriginalIndicatorDotRadius: Int
    private var mIndicatorSecondDotRadius = 0
    private val mIndicatorSecondDotRadiusOriginal: Int
    private var mIndicatorLineWidth = 0
    private var mIndicatorLineColor = 0
    private var mIndicatorSecondLineColor = 0
    private var mShowProgressText = true
    private var mBackgroundLineColor = 0
    private var mStartAndEndLineColor = 0
    private var mStartAndEndLineWidth = 0

    /**
     * 圆角半径
     */
    private var mProgressRoundRadius = 4f
    /**
     * Fractions of the width where the opening and ending markers sit; the default -1 yields a
     * negative x, which drawStartAndEndLine skips.
     */
    private var mOpening = -1f
    private var mEnding = -1f

    /**
     * Animated from 1 to 5 by doIndicatorAnim and passed on as a dp value to the ring paint.
     */
    private var mSecondaryIndicatorStrokeWidth = 5f
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val mRectF = RectF()
    private val mTextBounds = Rect()
    private var mShouldDrawIndicator = true
    /**
     * 最大进度值
     */
    private var mMaxProgress: Float = 100F
    set(value) {
        field = value
        updateProgress()
    }
    private var progressDotRectF = RectF()

    companion object {
        private const val DEFAULT_INDICATOR_RADIUS = 5
    }

    private var mwProgressdotHelper: SegmentedProgressDrawer? = null
    private var mwDrawBitmap: Bitmap? = null
    private var mAnimator: ValueAnimator? = null
    private var mKeyEventListener: KeyEventListener? = null

    /**
     * 是否受到seek事件
     */
    private var mStartSeek = false
        set(value) {
            field = value
            updateProgress()
        }

    /**
     * Kotlin runs property initializers and this block in declaration order, so progressDotRectF
     * already exists when the mProgressLineHeight setter fires here; mwProgressdotHelper is still
     * null at that point, and `?.` skips it.
     */
    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TvFullScreenProgressBar, defStyleAttr, 0
        )
        mProgressSecondColor = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_SecondaryProgressColor,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_card_12)
        )
        mProgressSecondColorFocused = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_ProgressColorFocused,
            Color.WHITE
        )
        mProgressTextSize = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_ProgressTextSize,
            UIUtils.sp2px(context, 18f).toInt()
        )
        mProgressTextColor = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_ProgressTextColor,
            Color.WHITE
        )
        mProgressLineHeight = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_ProgressHeight,
            UIUtils.dip2Px(context, 4f).toInt()
        )
        mIndicatorDotRadius = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_IndicatorDotRadius,
            UIUtils.dip2Px(context, DEFAULT_INDICATOR_RADIUS.toFloat()).toInt()
        )
        // When the force-one-dip setting is on or the device model matches, both dot radii shrink
        // to 1dp before their originals are stored, which also keeps the animation small.
        if (PluginSettings.inst().mForceProgressOneDip
            .enable() || (Build.MODEL == "Android TV on Tcl 901")
        ) {
            mIndicatorDotRadius = VUIUtils.dp2px(1f)
        }
        mOriginalIndicatorDotRadius = mIndicatorDotRadius
        mIndicatorSecondDotRadius = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_SecondIndicatorDotRadius,
            UIUtils.dip2Px(context, 8f).toInt()
        )
        if (PluginSettings.inst().mForceProgressOneDip
            .enable() || (Build.MODEL == "Android TV on Tcl 901")
        ) {
            mIndicatorSecondDotRadius = VUIUtils.dp2px(1f)
        }
        mIndicatorSecondDotRadiusOriginal = mIndicatorSecondDotRadius
        mIndicatorLineWidth = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_IndicatorLineWidth,
            UIUtils.dip2Px(context, 3f).toInt()
        )
        mIndicatorLineColor = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_IndicatorLineColor,
            Color.WHITE
        )
        mIndicatorSecondLineColor = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_IndicatorSecondLineColor,
            Color.GRAY
        )
        mBackgroundLineColor = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_BackgroundLineColor,
            Color.WHITE
        )
        mStartAndEndLineColor = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_StartAndEndLineColor,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)
        )
        mStartAndEndLineWidth = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_StartAndEndLineWidth,
            UIUtils.dip2Px(context, 2f).toInt()
        )
        mShowProgressText = typedArray.getBoolean(
            R.styleable.TvFullScreenProgressBar_ShowProgressText,
            true
        )
        // Read with getFloat rather than as a dimension, so the value is used as raw pixels
        // without density scaling.
        mProgressRoundRadius = typedArray.getFloat(
            R.styleable.TvFullScreenProgressBar_RoundedRadius,
            4f
        )
        //未成年模式进度条没有圆角
        mProgressRoundRadius = if (ChannelUtils.isInTeenagerMode()) 0F else mProgressRoundRadius
        typedArray.recycle()
        mPaint.xfermode = null
        initListeners()
        // Must run after the attribute reads; the helper only exists in teenager mode, and every
        // later `?.` call on it does nothing otherwise.
        initMwProgress()
    }

    /**
     * 初始化未成年模式的进度条
     */
    private fun initMwProgress() {
        if (ChannelUtils.isInTeenagerMode()) {
            mwProgressdotHelper = SegmentedProgressDrawer()
        }
    }

    /**
     * Measures to the suggested minimum unless the spec is EXACTLY or AT_MOST; assigning mWidth
     * here already triggers updateProgress before layout calls onSizeChanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desireWidth = suggestedMinimumWidth
        val desireHeight = suggestedMinimumHeight
        setMeasuredDimension(
            resolveSize(desireWidth, widthMeasureSpec),
            resolveSize(desireHeight, heightMeasureSpec)
        )
        mWidth = measuredWidth.toFloat()
        mHeight = measuredHeight.toFloat()

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w.toFloat()
        mHeight = h.toFloat()
    }

    /**
     * Draws in layers, back to front: track, filled part, markers, then the indicator, which is
     * drawn only while mShouldDrawIndicator is set (that is, after the last focus change gained
     * focus).
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTotalLine(canvas)
        drawProgressLine(canvas, progressPosition)
        drawStartAndEndLine(canvas, mWidth * mOpening, mWidth * mEnding)
        if (!mShouldDrawIndicator) {
            return
        }
        if (ChannelUtils.isInTeenagerMode()) {
            //未成年的进度点
            mwProgressdotHelper?.draw(canvas)
        } else {
            if (mIndicatorDotRadius > 0) {
                // The outer ring is drawn only when the view is focused or activated; the inner
                // dot and text are drawn whenever the radius is positive.
                if (mIndicatorSecondDotRadius > 0 && (isFocused || isActivated)) {
                    //绘制外圈
                    drawSecondaryIndicatorDot(
                        canvas,
                        progressPosition,
                        mIndicatorSecondLineColor,
                        mIndicatorSecondDotRadius.toFloat(),
                        mSecondaryIndicatorStrokeWidth
                    )
                }
                //绘制内圈
                drawIndicatorDot(
                    canvas,
                    progressPosition,
                    mIndicatorLineColor,
                    mIndicatorDotRadius
                )
                drawProgressText(canvas, progressPosition)
            } else {
                //指示线没有外圈
                drawIndicatorLine(canvas, progressPosition)
            }
        }
    }

    /**
     * Example: mWidth 1000, mProgress 120, mMaxProgress 100 and seeking gives progress 100 and x
     * 1000; without seeking progress stays 120 and x becomes 1200.
     */
    private fun updateProgress() {
        //定义progress用于绘制,只有在mStartSeek为true并且mProgress>mMaxProgress时，mProgress是会走到mMaxProgress；
        progress = if (mProgress > mMaxProgress && mStartSeek) mMaxProgress else mProgress
        progressPosition = mWidth / 100 * progress
        // Builds a 22dp by 18dp box centred on the dot for the teenager-mode drawer;
        // mProgressLineHeight / 2 is integer division, so a 5px line gives an offset of 2.
        progressDotRectF.set(
            progressPosition - VUIUtils.dp2px(11f),
            mHeight - mProgressLineHeight / 2 - VUIUtils.dp2px(9f),
            progressPosition + VUIUtils.dp2px(11f),
            mHeight - mProgressLineHeight / 2 + VUIUtils.dp2px(9f)
        )
        mwProgressdotHelper?.setBounds(progressDotRectF)
    }

    private fun initListeners() {
        // The view keeps this listener for itself; outside code should use setFocusChangeListener,
        // because calling setOnFocusChangeListener directly would replace this one and stop
        // indicator toggling.
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                mFocusChangeListener?.onFocusChange(v, hasFocus)
                mShouldDrawIndicator = hasFocus
                // In line-indicator mode (radius not positive) no redraw is requested here, so the
                // change shows on the next invalidate.
                if (mIndicatorDotRadius <= 0) {
                    return
                }
                invalidate()
            }
        }
    }

    /**
     * 进度条自己持有 OnFocusChangeListener，用于焦点变化时重绘；
     * 外部的监听通过这里设置，并在焦点变化时被转发调用
     *
     * @param listener 外部的焦点监听
     */
    fun setFocusChangeListener(listener: OnFocusChangeListener) {
        mFocusChangeListener = listener
    }

    /**
     * Timeline from the call: the inner dot grows from 0 to full over 0–300ms; the ring grows from
     * 0 to 1.5x over 200–600ms, then a second animator runs it from 1.5x to 1x over 500–1000ms;
     * the stroke goes from 1 to 5 over 400–900ms. Example: a 16px ring peaks near 24px.
     */
    fun doIndicatorAnim() {
        if (DeviceUtils.checkLowDevice() || ChannelUtils.isInTeenagerMode()) {
            //低端机 和 未成年进度条没有动效
            return
        }
        val firstIndicatorAnim = ValueAnimator.ofFloat(0f, 1f)
        firstIndicatorAnim.duration = 300
        firstIndicatorAnim.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
        firstIndicatorAnim.addUpdateListener { animation: ValueAnimator ->
            mIndicatorDotRadius = (mOriginalIndicatorDotRadius * (animation.animatedValue as Float)).toInt()
            invalidate()
        }
        val zoomOutScaleAnim = ValueAnimator.ofFloat(0f, 1.5f)
        zoomOutScaleAnim.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
        zoomOutScaleAnim.duration = 400
        zoomOutScaleAnim.addUpdateListener { animation: ValueAnimator ->
            mIndicatorSecondDotRadius =
                (mIndicatorSecondDotRadiusOriginal * (animation.animatedValue as Float)).toInt()
            invalidate()
        }
        val zoomInScaleAnim = ValueAnimator.ofFloat(1.5f, 1f)
        zoomInScaleAnim.duration = 500
        zoomInScaleAnim.interpolator = CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f)
        zoomInScaleAnim.addUpdateListener { animation: ValueAnimator ->
            mIndicatorSecondDotRadius =
                (mIndicatorSecondDotRadiusOriginal * (animation.animatedValue as Float)).toInt()
            invalidate()
        }
        val strokeWidthAnim = ValueAnimator.ofFloat(1f, 5.0f)
        strokeWidthAnim.duration = 500
        strokeWidthAnim.interpolator = CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f)
        strokeWidthAnim.addUpdateListener { animation: ValueAnimator ->
            mSecondaryIndicatorStrokeWidth = (animation.animatedValue as Float)
            invalidate()
        }
        firstIndicatorAnim.start()
        // These delays are posted on the main handler and are not tied to the view, so they still
        // run if the view detaches first.
        GlobalHandler.getMainHandler().postDelayed({
            zoomOutScaleAnim.start()
        }, 200)
        GlobalHandler.getMainHandler().postDelayed({
            zoomInScaleAnim.start()
        }, 500)
        GlobalHandler.getMainHandler().postDelayed({
            strokeWidthAnim.start()
        }, 400)
    }

    /**
     * 绘制整条Progress
     */
    private fun drawTotalLine(canvas: Canvas) {
        mPaint.color = mBackgroundLineColor
        // Indexed assignment on RectF maps to set(left, top, right, bottom); the track spans the
        // whole view.
        mRectF[0f, 0f, mWidth] = mHeight
        canvas.drawRoundRect(mRectF, mProgressRoundRadius, mProgressRoundRadius, mPaint)
    }

    /**
     * 绘制progress
     */
    private fun drawProgressLine(canvas: Canvas, endPosition: Float) {
        resetPaint()
        if (hasFocus()) {
            //画渐变色
            if (ChannelUtils.isInTeenagerMode()) {
                // 未成年不用画渐变色
                mPaint.color =
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)
            } else {
                val lineColors = intArrayOf(
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand1),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand2),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand3),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand4)
                )
                // The gradient runs from 0 to endPosition, so all four colours stay spread across
                // the filled part at any progress; a new shader object is made on every draw.
                mGradientShader = LinearGradient(
                    0f, 0f, endPosition, 0f, lineColors, null, Shader.TileMode.CLAMP
                )
                mPaint.shader = mGradientShader
            }
        } else {
            //未获焦时用纯色，不用渐变
            val notFocusedColor =
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_12)
            mPaint.shader = null
            mPaint.color = notFocusedColor
        }
        mRectF[0f, 0f, endPosition] = mHeight
        canvas.drawRoundRect(mRectF, mProgressRoundRadius, mProgressRoundRadius, mPaint)
    }

    private var mGradientShader: Shader? = null

    /**
     * Thin vertical indicator used when the dot radius is not positive. Its top sits 6dp below the
     * height of mTextBounds, which holds whatever drawProgressText measured last, or zero if it
     * never ran.
     */
    private fun drawIndicatorLine(canvas: Canvas, endPosition: Float) {
        resetPaint()
        mPaint.color = mIndicatorLineColor
        // Shifts left by 1dp (half of mTwoDips) whatever mIndicatorLineWidth is.
        val left = endPosition - mTwoDips / 2
        mRectF[left, mTextBounds.height() + mTwoDips * 3, left + mIndicatorLineWidth] = mHeight
        canvas.drawRoundRect(mRectF, mTwoDips, mTwoDips, mPaint)
    }

    private fun drawStartAndEndLine(canvas: Canvas, positionStart: Float, positionEnd: Float) {
        resetPaint()
        mPaint.color = mStartAndEndLineColor
        // Markers are drawn only strictly inside the bar; a fraction of 0, 1 or the default -1
        // draws nothing.
        if (positionStart > 0 && positionStart < mWidth) {
            // The start marker is centred on its x: for a 2px width at x 300 it covers 299–301.
            // Integer halving means an odd width leans one pixel right.
            val left: Float = positionStart - mStartAndEndLineWidth / 2
            mRectF[left, 0f, left + mStartAndEndLineWidth] = mHeight
            canvas.drawRect(mRectF, mPaint)
        }
        if (positionEnd > 0 && positionEnd < mWidth) {
            val right = positionEnd + mStartAndEndLineWidth / 2
            mRectF[right - mStartAndEndLineWidth, 0f, right] = mHeight
            canvas.drawRect(mRectF, mPaint)
        }
    }

    private fun drawIndicatorDot(
        canvas: Canvas,
        endPosition: Float,
        color: Int,
        radius: Int
    ) {
        resetPaint()
        // Color.GRAY acts as a switch for a translucent four-stop gradient across the dot's
        // diameter; any other colour is used as a flat fill.
        if (color == Color.GRAY) {
            val lineColors = intArrayOf(
                Color.parseColor("#66E1AFD6"),
                Color.parseColor("#66CCD6EF"),
                Color.parseColor("#66EFC6D7"),
                Color.parseColor("#66F3CFA4")
            )
            val lineStops = floatArrayOf(0f, 0.33f, 0.66f, 1.0f)
            mPaint.shader = LinearGradient(
                endPosition - radius, 0f, endPosition + radius, 0f, lineColors, lineStops,
                Shader.TileMode.CLAMP
            )
        } else {
            mPaint.color = color
        }
        canvas.drawCircle(
            endPosition, mHeight - mProgressLineHeight / 2, radius.toFloat(), mPaint
        )
    }

    private fun drawSecondaryIndicatorDot(
        canvas: Canvas, endPosition: Float, color: Int = Color.GRAY, radius: Float, strokeWidth: Float = 1f
    ) {
        resetPaint()
        // Only the centre x is guarded against NaN; the gradient below still uses endPosition.
        val circleX = if (endPosition.isNaN()) {
            0f
        } else {
            endPosition
        }
        if (color == Color.GRAY) {
            val lineColors = intArrayOf(
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand1_70),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand2_70),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand3_70),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.brand4_70)
            )
            mPaint.shader = LinearGradient(
                endPosition - radius, 0f,
                endPosition + radius, 0f, lineColors, null, Shader.TileMode.CLAMP
            )
        } else {
            mPaint.color = color
        }
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = VUIUtils.dp2px(strokeWidth) * 1f
        // A failing drawCircle is reported with its radius and centre and then swallowed, so the
        // rest of the frame still draws.
        try {
            canvas.drawCircle(circleX, mHeight - mProgressLineHeight / 2, radius, mPaint)
        } catch (e: java.lang.Exception) {
            val params = HashMap<String, String>()
            params["radius"] = "" + radius
            params["cx"] = "" + circleX
            params["cy"] = (mHeight - mProgressLineHeight / 2).toString() + ""
            ExceptionMonitor.ensureNotReachHere(e, "drawSecondaryIndicatorDot异常", params)
        }
    }

    /**
     * 绘制进度文本
     */
    private fun drawProgressText(canvas: Canvas, position: Float) {
        if (!mShowProgressText) {
            return
        }
        resetPaint()
        mPaint.textSize = mProgressTextSize.toFloat()
        mPaint.color = mProgressTextColor
        mPaint.getTextBounds(mProgressText, 0, mProgressText.length, mTextBounds)
        // mTwoDips is 2dp, so the text baseline sits 14dp above the view's top edge when unfocused
        // and 22dp when focused; it shows only if the parent does not clip children.
        val przIfNoFocus = 7 * mTwoDips // 没focus的位置
        val przIfFocused = 11 * mTwoDips // focus的位置
        val przFinal =
            if (isFocused || isActivated) przIfFocused else przIfNoFocus
        canvas.drawText(
            mProgressText, position - mTextBounds.width() / 2, -przFinal, mPaint
        )
    }

    /**
     * Every helper except drawTotalLine calls this first, so a shader or text size left by the
     * previous layer does not carry into the next.
     */
    private fun resetPaint() {
        mPaint.reset()
        mPaint.isDither = true
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = 0f
        mPaint.style = Paint.Style.FILL
    }


    /**
     * Cancels any running smooth animation first, so it cannot overwrite this value on its next
     * frame; the cancel happens even when the new value is then ignored.
     */
    fun setProgress(newProgress: Float) {
        if (mAnimator != null) {
            mAnimator!!.cancel()
        }
        // NaN and infinite inputs are dropped so progressPosition and the dot bounds always stay
        // finite.
        if (mProgress == newProgress || newProgress.isInfinite() || newProgress.isNaN()) {
            return
        }
        mProgress = newProgress
        invalidate()
    }

    /**
     * @param newProgress 要移动的进度
     */
    fun setProgressSmoothly(newProgress: Float) {
        if (mProgress == newProgress || newProgress.isInfinite() || newProgress.isNaN()) {
            return
        }
        // One animator is made lazily and reused; each call restarts it from the current
        // mProgress, so a new target can interrupt a running move without a jump.
        if (mAnimator == null) {
            mAnimator = ValueAnimator()
            mAnimator!!.addUpdateListener(AnimatorUpdateListener { animation: ValueAnimator? ->
                if (animation == null) {
                    return@AnimatorUpdateListener
                }
                mProgress = animation.animatedValue as Float
                invalidate()
            })
        }
        if (mAnimator?.isRunning == true) {
            mAnimator?.cancel()
        }
        mAnimator?.setFloatValues(mProgress, newProgress)
        // 32ms per unit of change, capped at 50ms: 10→11 takes 32ms, 10→10.5 takes 16ms, and 10→20
        // (320ms) is cut to 50ms.
        val duration = 32 * kotlin.math.abs(newProgress - mProgress)
        mAnimator?.setDuration(min(50, duration.toInt()).toLong())
        mAnimator?.start()
    }

    fun setProgressText(progressText: String?) {
        // Null, empty or unchanged text is ignored, so no redraw is requested for it.
        if (progressText.isNullOrEmpty() || progressText == mProgressText) {
            return
        }
        mProgressText = progressText
        invalidate()
    }

    /**
     * Takes width fractions and does not invalidate; the markers appear on the next redraw.
     */
    fun updateOpeningAndEnding(opening: Float, ending: Float) {
        mOpening = opening
        mEnding = ending
    }

    fun setKeyEventListener(listener: KeyEventListener) {
        mKeyEventListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        //处理完中键值事件，再向上传递；
        if (hasFocus() && event != null && (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (event.action === KeyEvent.ACTION_UP) {
                mKeyEventListener?.onConfirm()
            }
        }
        // The listener may consume any key, including the confirm key that was just reported;
        // otherwise normal View dispatch runs.
        if (mKeyEventListener?.onKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    interface KeyEventListener {
        /**
         * 回调对应进度条的按键事件
         * @param event 事件
         * @return true：进度条自己消费 设置为false 那么就会向上传递
         */
        fun onKeyEvent(event: KeyEvent?): Boolean

        /**
         * 获焦时确认键抬起的回调
         */
        fun onConfirm()
    }

    /**
     * 设置最大进度值
     */
    fun setMaxProgress(maxProgress: Float) {
        // Used only as the clamp limit while seeking; it does not rescale the position, which
        // stays based on 100.
        mMaxProgress = maxProgress
    }

    /**
     * 设置是否受到seek事件
     */
    fun setStartSeek(isStartSeek: Boolean) {
        // Runs updateProgress, so ending a seek releases the clamp at once, and the bar may jump
        // past mMaxProgress if mProgress is larger.
        mStartSeek = isStartSeek
    }
}
