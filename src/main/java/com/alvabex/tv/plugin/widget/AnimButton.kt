/*
 * Draws a follow button with two states and animates between them when tapped. setStatus records
 * the activated state and the label, then sets needsInit so that the next onDraw runs initState
 * and matches the background alpha and inner rectangle to that state. handleTap either plays the
 * press animation set or, if the button is already activated, cancels every animation and flags
 * needReset. The animators only write the shared fields backgroundPaint.alpha, textPaint.alpha and
 * innerBgWidth and then invalidate, and onDraw reads those fields on each frame. The text fade-in
 * is started through mHandler 40 ms after the press begins.
 */
package com.alvabex.tv.plugin.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.makeColorfulFollowBtnBg
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.library.common.widget.ActionButton

class AnimButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), ActionButton {

    lateinit var mRootView: View
    private lateinit var iconPlus: ImageView
    /**
     * Current width in pixels of the dark rounded rectangle that grows from the centre; 0 means
     * none, and a value equal to width fills the view and makes drawBorder stroke the outline.
     */
    private var innerBgWidth = 0f

    /**
     * Set by handleTap on an activated button and consumed by the next onDraw, which puts both
     * alphas back to 255 and innerBgWidth back to 0.
     */
    private var needReset = false
    private val followedText = "已关注"
    private val followText = "+关注"
    // Message id that starts the text fade-in after the hide animation
    private val showTextMsg = 1110
    /**
     * While true, the next onDraw calls initState, so innerBgWidth is computed from the width the
     * view has at draw time.
     */
    private var needsInit = true

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    private val bgWidth: Int
        get() = width

    init {
        initViews()
        invalidate()
        // FrameLayout skips onDraw by default, and clearing this flag makes the custom drawing
        // run.
        setWillNotDraw(false)
    }

    private fun initViews() {
        mRootView = View.inflate(context, R.layout.view_anim_btn, this)
        iconPlus = mRootView.findViewById(R.id.icon_plus)!!
        background = makeColorfulFollowBtnBg(VUIUtils.dp2px(22f).toFloat(), CornerStyle.ALL)
        isClickable = true
        isFocusable = true
        setupFocusListener()
    }

    /**
     * Nothing is drawn with this paint; its alpha only holds the animated background opacity,
     * which syncBackgroundAlpha copies onto the background drawable.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    private var descText = followText

    val mClickAnimSet: AnimatorSet = AnimatorSet()

    /**
     * Replaced by a new animator on every press, so cancelAnims and the delayed message act on the
     * latest one.
     */
    var mTextShowAnim = ValueAnimator()

    val iHandler: WeakHandler.IHandler = object : WeakHandler.IHandler {
        override fun handleMsg(message: Message?) {
            when (message?.what) {
                showTextMsg -> {
                    mTextShowAnim.start()
                }
            }
        }

    }
    val mHandler: WeakHandler

    init {
        mHandler = WeakHandler(iHandler)
    }

    /**
     * Does not change isActivated; it only animates or resets the visuals, and a tap that arrives
     * while the set is still running is ignored.
     */
    fun handleTap() {
        if (!this.isActivated) {
            if (!mClickAnimSet.isRunning) {
                playPressAnim()
            }
        } else {
            needReset = true
            cancelAnims()
            invalidate()
        }
    }

    fun playReleaseAnim() {
        val anim = ValueAnimator.ofFloat(1.1f, 1f)
        anim.duration = 150
        anim.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
        anim.addUpdateListener { animation -> this.scaleX = animation.animatedValue as Float;this.scaleY = animation.animatedValue as Float }
        anim.start()
    }

    private fun playPressAnim() {
        val anim = ValueAnimator.ofFloat(1f, 1.1f)
        anim.duration = 150
        anim.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
        anim.addUpdateListener { animation ->
            this.scaleX = animation.animatedValue as Float
            this.scaleY = animation.animatedValue as Float
            invalidate()
        }

        val anim2 = ValueAnimator.ofFloat(1f, 0f)
        anim2.addUpdateListener { animation ->
            backgroundPaint.alpha = (animation.animatedValue as Float * 255f).toInt()
            invalidate()
        }
        anim2.duration = 400

        val textHideAnim = ValueAnimator.ofFloat(1f, 0f)
        textHideAnim.addUpdateListener { animation ->
            textPaint.alpha = (animation.animatedValue as Float * 255f).toInt()
            invalidate()
        }
        textHideAnim.duration = 40

        mTextShowAnim = ValueAnimator.ofFloat(0f, 1f)
        mTextShowAnim.addUpdateListener { animation ->
            textPaint.alpha = (animation.animatedValue as Float * 255f).toInt()
            invalidate()
        }
        mTextShowAnim.duration = 40

        // The end value uses the width at press time, so at the last frame innerBgWidth equals
        // width and drawBorder draws the outline.
        val innerBgAnim = ValueAnimator.ofFloat(0f, 1f * width)
        innerBgAnim.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
        innerBgAnim.addUpdateListener { animation ->
            innerBgWidth = animation.animatedValue as Float
            invalidate()
        }
        innerBgAnim.duration = 400

        mClickAnimSet.playTogether(anim, anim2, textHideAnim, innerBgAnim)
        mClickAnimSet.start()
        // The hide animation lasts 40 ms, so the fade-in is posted with the same delay and the
        // text dips out and back in; cancelAnims removes this message if a reset comes first.
        val msg = Message.obtain()
        msg.what = showTextMsg
        mHandler.sendMessageDelayed(msg, 40)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (needsInit) {
            needsInit = false
            initState()
        }

        // Checked after initState, so when both flags are set in the same frame the reset values
        // win.
        if (needReset) {
            needReset = false
            backgroundPaint.alpha = 255
            textPaint.alpha = 255
            innerBgWidth = 0f
        }

        // Order matters: the inner rectangle covers the background, the label sits above it, and
        // the border is stroked last.
        syncBackgroundAlpha(canvas)
        drawInnerBg(canvas)
        drawLabel(canvas)
        drawBorder(canvas)
    }

    private fun setupFocusListener() {
        onFocusChangeListener = OnFocusChangeListener { _, _ ->
            invalidate()
        }
    }

    private fun drawInnerBg(canvas: Canvas) {
        bgPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50)
        // The rectangle stays centred and keeps the view's aspect ratio, e.g. width 200, height 60
        // and innerBgWidth 100 give left 50, top 30 - 0.5 * 30 = 15 and RectF(50, 15, 150, 45).
        var left = (bgWidth.toFloat() - innerBgWidth) / 2f
        var top = height / 2f - innerBgWidth / bgWidth * height / 2f
        var r = VUIUtils.dp2px(22f).toFloat()

        var rectF = RectF(left, top, left + (innerBgWidth), top + innerBgWidth / bgWidth * height)
        canvas.drawRoundRect(rectF, r, r, bgPaint)
    }

    private fun syncBackgroundAlpha(canvas: Canvas) {
        // Copies backgroundPaint.alpha onto the background drawable, so the press animation fades
        // it from 255 to 0.
        background.alpha = backgroundPaint.alpha
    }

    private fun drawBorder(canvas: Canvas) {
        // Exact float match, reached only at the end of innerBgAnim or when initState gives an
        // activated button the full width.
        if (innerBgWidth == width.toFloat()) {
            val paint = Paint()
            paint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            var rectF =
                    RectF(0f, 0f, width.toFloat(), height.toFloat())
            val r = VUIUtils.dp2px(22f).toFloat()
            canvas.drawRoundRect(rectF, r, r, paint)
        }
    }

    private fun drawLabel(canvas: Canvas) {
        textPaint.textSize = UIUtils.sp2px(context, 22f).toFloat()
        textPaint.isFakeBoldText = true
        // Any descText other than followedText is replaced here by the plain label and drawn with
        // the plus icon beside it.
        if (descText == followedText) {
            textPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)
            setIconVisible(false)
        } else {
            textPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)
            descText = "关注"
            setIconVisible(true)
        }
        val fontMetrics = textPaint.fontMetrics
        val fontTop = fontMetrics.top
        val fontBottom = fontMetrics.bottom
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Centres the text vertically by subtracting half of top plus bottom from centerY, e.g.
        // centerY 30, top -30 and bottom 8 give 30 + 15 - 4 = 41.
        val baseLine = rect.centerY() - fontTop / 2 - fontBottom / 2
        textPaint.textAlign = Paint.Align.CENTER
        if (descText == followedText) {
            canvas.drawText(descText, rect.centerX(), baseLine, textPaint)
        } else {
            canvas.drawText(descText, VUIUtils.dp2px(61.5f) * 1f, baseLine, textPaint)
        }
    }

    private fun setIconVisible(visible: Boolean) {
        if (visible) {
            // The icon's opacity follows textPaint, so it fades together with the label during the
            // press animation.
            iconPlus.alpha = textPaint.alpha.toFloat() / 255f
            UIUtils.setViewVisibility(iconPlus, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(iconPlus, View.GONE)
        }
    }

    private fun initState() {
        // The activated state shows no background and a full-width inner rectangle, the same as
        // the final frame of the press animation.
        if (this.isActivated) {
            backgroundPaint.alpha = 0
            innerBgWidth = (1f * bgWidth)
        } else {
            backgroundPaint.alpha = 255
            innerBgWidth = (0f)
        }
    }

    override fun setDescString(text: CharSequence) {
        descText = text.toString()
    }

    fun getIconView(): ImageView {
        return ImageView(context)
    }

    /**
     * Also resets the label to followedText or followText, overwriting any setDescString value,
     * and leaves the visual state to the next onDraw through needsInit.
     */
    fun setStatus(isActivated: Boolean) {
        this.isActivated = isActivated
        needsInit = true
        if (isActivated) {
            descText = followedText
        } else {
            descText = followText
        }
        invalidate()
    }

    /**
     * Removes the pending message first, so mTextShowAnim cannot be started again after it has
     * been cancelled.
     */
    private fun cancelAnims() {
        mHandler.removeMessages(showTextMsg)
        mTextShowAnim.cancel()
        mClickAnimSet.cancel()
    }
}
