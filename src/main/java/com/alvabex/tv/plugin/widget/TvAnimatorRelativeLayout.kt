/*
 * Makes a RelativeLayout grow when it gains focus or is selected, and shrink back to scale 1 when
 * it loses either. An optional light view starts shortly after focus arrives. Focus and selection
 * both route into startGainFocusAnim and startLoseFocusAnim, which share one ViewPropertyAnimator
 * and cancel it before each change. The light is scheduled as a delayed message on a WeakHandler
 * that calls back into handleMsg, and losing focus removes that message. Focus reached by a held
 * arrow key snaps the scale instead of animating it.
 */
package com.alvabex.tv.plugin.widget

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.FocusLightView
import com.alvabex.tv.plugin.utils.KeyEventUtils

/**
 * Message code for the delayed focus light. It is removed on focus loss, so a quick pass over the
 * view never lights it.
 */
private const val FLASH_ANIM_WHAT = 10001

open class TvAnimatorRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {
    /**
     * One animator serves both directions, so each start first cancels whatever the other left
     * running.
     */
    private val mGainOrLoseFocusAni: ViewPropertyAnimator
    private var mScaleSize = 0f
    private var mScaleXSize = 0f
    private var mScaleYSize = 0f
    private var mShowFocusLightAni = false
    private var mShowScaleAni = false

    /**
     * 长按下时忽略动画(期望效果)
     */
    private var mIgnoreLongPressAni = false
    private val mHandler: WeakHandler

    /**
     * Let subclasses skip focus-driven animations; setSelected ignores these flags.
     */
    protected var blockGainFocusAnim = false
    protected var blockLoseFocusAnim = false

    private var mFeedFlashMaskView: FocusLightView? = null

    init {
        isClickable = true
        isFocusableInTouchMode = true
        // Defaults are scale 1.05 on both axes, focus light off, scale animation on, and
        // long-press snapping on.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TvAnimatorConstrainLayout)
        mScaleSize = typedArray.getFloat(R.styleable.TvAnimatorConstrainLayout_animaScaleSize, 1.05F)
        mScaleXSize = typedArray.getFloat(R.styleable.TvAnimatorConstrainLayout_animaScaleXSize, mScaleSize)
        mScaleYSize = typedArray.getFloat(R.styleable.TvAnimatorConstrainLayout_animaScaleYSize, mScaleSize)
        mShowFocusLightAni = typedArray.getBoolean(R.styleable.TvAnimatorConstrainLayout_focusLight, false)
        mShowScaleAni = !typedArray.getBoolean(R.styleable.TvAnimatorConstrainLayout_disablePressAnim, false)
        mIgnoreLongPressAni = typedArray.getBoolean(R.styleable.TvAnimatorConstrainLayout_ignoreLongPressAni, true)
        typedArray.recycle()
        // Messages arrive on the main thread in handleMsg, through the IHandler this view
        // implements.
        mHandler = WeakHandler(Looper.getMainLooper(), this)
        mGainOrLoseFocusAni = animate()
        mGainOrLoseFocusAni.interpolator = DecelerateInterpolator(1.5f)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            if (!blockGainFocusAnim)
                startGainFocusAnim(
                    isArrowLongPress(KeyEventUtils.direction2ArrowKeyCode(direction))
                )
        } else if (!blockLoseFocusAnim) {
            startLoseFocusAnim(
                isArrowLongPress(KeyEventUtils.direction2ArrowKeyCode(direction))
            )
        }
    }

    /**
     * Selection always takes the animated path, since longPress is false, but only when scaling is
     * on; with scaling off, selecting shows no focus light either.
     */
    override fun setSelected(selected: Boolean) {
        if (mShowScaleAni) {
            if (selected) startGainFocusAnim(false) else startLoseFocusAnim(false)
        }
        super.setSelected(selected)
    }

    fun setShowScaleAni(shouldShow: Boolean) {
        mShowScaleAni = shouldShow
    }

    fun setScaleSize(scaleSize: Float) {
        mScaleSize = scaleSize
    }

    protected fun startGainFocusAnim(longPress: Boolean) {
        mGainOrLoseFocusAni.duration = 300
        if (mShowScaleAni) {
            mGainOrLoseFocusAni.cancel()
            // A held arrow key jumps straight to the target scale and returns early, so no focus
            // light is scheduled for that move.
            if (longPress) {
                scaleX = mScaleXSize
                scaleY = mScaleYSize
                return
            }
            // Animates only while below the target: with scaleX already 1.05 and a target of 1.05,
            // nothing restarts.
            if (scaleX < mScaleXSize || scaleY < mScaleYSize) {
                mGainOrLoseFocusAni.scaleX(mScaleXSize)
                mGainOrLoseFocusAni.scaleY(mScaleYSize)
                mGainOrLoseFocusAni.start()
            }
        }
        if (mShowFocusLightAni) {
            // Looked up by id on the first need. If no such view exists it stays null and is
            // looked up again on the next focus.
            if (mFeedFlashMaskView == null) {
                mFeedFlashMaskView = findViewById(R.id.focus_light_view)
            }
            val msg = Message.obtain()
            msg.what = FLASH_ANIM_WHAT
            // The 100 ms delay lets startLoseFocusAnim cancel the light when focus only passes
            // through.
            mHandler.sendMessageDelayed(msg, 100)
        }
    }

    protected fun startLoseFocusAnim(longPress: Boolean) {
        mGainOrLoseFocusAni.duration = 200
        if (mShowScaleAni) {
            mGainOrLoseFocusAni.cancel()
            if (longPress) {
                scaleX = 1f
                scaleY = 1f
                return
            }
            if (scaleX > 1f || scaleY > 1f) {
                mGainOrLoseFocusAni.scaleX(1f)
                mGainOrLoseFocusAni.scaleY(1f)
                mGainOrLoseFocusAni.start()
            }
        }
        if (mShowFocusLightAni) {
            mHandler.removeMessages(FLASH_ANIM_WHAT)
            mFeedFlashMaskView?.visibility = View.INVISIBLE
            mFeedFlashMaskView?.endAnimation()
        }
    }

    private fun isArrowLongPress(keyCode: Int): Boolean {
        // Returns false whenever mIgnoreLongPressAni is off. Otherwise it is true only for the
        // four D-pad codes that KeyEventUtils reports as long-pressed.
        return if (!mIgnoreLongPressAni) false else (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                && KeyEventUtils.isLongPress(keyCode)
    }

    /**
     * Runs the delayed light: shows the light view and starts its animation, if the view was
     * found.
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            FLASH_ANIM_WHAT -> {
                mFeedFlashMaskView?.visibility = View.VISIBLE
                mFeedFlashMaskView?.startAnimation()
            }
        }
    }

    protected fun setShowFocusLight(shouldShow: Boolean) {
        mShowFocusLightAni = shouldShow
    }

    fun setScaleXSize(scaleXSize: Float) {
        mScaleXSize = scaleXSize
    }

    fun setScaleYSize(scaleSizeY: Float) {
        mScaleYSize = scaleSizeY
    }

    /**
     * Exposes the handler that carries the delayed light message.
     */
    fun getWeakHandler(): WeakHandler {
        return mHandler
    }
}
