/*
 * Scales this ConstraintLayout up to scaleSize when it gains focus and back to 1 when it loses
 * focus, and can show a child FocusLightView after a short delay. onFocusChanged turns the focus
 * direction into an arrow key code and asks isLongPressAniKey whether that key is being
 * long-pressed. It passes the answer as immediate to gainFocusEffect or loseFocusEffect, which
 * then set the scale directly instead of animating. The light is shown by a delayed message that
 * handleMsg handles and loseFocusEffect cancels. setupFocusParams must run before any focus
 * change, because it creates the handler and the animator.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.utils.KeyEventUtils

open class FocusScaleLayout: ConstraintLayout, WeakHandler.IHandler {

    /**
     * Target scale on focus; for example, 1.1 gives 110% of normal size.
     */
    var scaleSize = 1.1F

    /**
     * Assigned in setupFocusParams and shared by both focus effects, so each call can cancel the
     * other's running animation.
     */
    private lateinit var mGainOrLoseFocusAni: ViewPropertyAnimator
    private lateinit var mHandler: WeakHandler
    private var focusLightView: FocusLightView? = null
    var showFocusLightAni = true
    /**
     * Scaling, animated or immediate, happens only while this is true. When it is false, the scale
     * is never changed.
     */
    var ignoreScaleAni = false
    var ignoreLongPressAni = false
    /**
     * When true, gaining focus jumps straight to scaleSize. Losing focus is unaffected.
     */
    var scaleAnimIgnore = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs)
    }

    companion object {
        /**
         * These defaults are read by initAttributes when the XML leaves the attribute unset, so
         * changing them only affects views inflated afterwards.
         */
        @JvmField
        var defaultScaleSize: Float = 1.1F
        @JvmField
        var defaultIgnoreLongPressAni: Boolean = true
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.TvAnimatorConstrainLayout)
        val size = typedArray.getFloat(4, defaultScaleSize)
        val showFocusLightAni = typedArray.getBoolean(5, false)
        // Negated, so when the attribute is absent, ignoreScaleAni becomes true and scaling is
        // enabled.
        val ignoreScaleAni = !typedArray.getBoolean(1, false)
        val ignoreLongPressAni = typedArray.getBoolean(0, defaultIgnoreLongPressAni)
        typedArray.recycle()
        setupFocusParams(size, showFocusLightAni, ignoreScaleAni, ignoreLongPressAni)
    }

    fun setupFocusParams(
        scaleSize: Float,
        showFocusLightAni: Boolean,
        ignoreScaleAni: Boolean,
        ignoreLongPress: Boolean,
    ) {
        this.scaleSize = scaleSize
        this.showFocusLightAni = showFocusLightAni
        this.ignoreScaleAni = ignoreScaleAni
        this.ignoreLongPressAni = ignoreLongPress
        isClickable = true
        isFocusableInTouchMode = true
        // Posts to the main looper and calls back into handleMsg.
        mHandler = WeakHandler(Looper.getMainLooper(), this)
        mGainOrLoseFocusAni = animate()
        mGainOrLoseFocusAni.interpolator = DecelerateInterpolator(1.5F)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            gainFocusEffect(isLongPressAniKey(KeyEventUtils.direction2ArrowKeyCode(direction)))
        } else {
            loseFocusEffect(isLongPressAniKey(KeyEventUtils.direction2ArrowKeyCode(direction)))
        }
    }

    fun gainFocusEffect(immediate: Boolean) {
        mGainOrLoseFocusAni.duration = 300L
        if (ignoreScaleAni) {
            // Cancelling first stops a shrink still running from loseFocusEffect from competing
            // with this grow.
            mGainOrLoseFocusAni.cancel()
            if (immediate || scaleAnimIgnore) {
                this.scaleX = this.scaleSize
                this.scaleY = this.scaleSize
                // This return also skips the focus light step below.
                return
            } else if (this.scaleX < this.scaleSize || this.scaleY < this.scaleSize) {
                mGainOrLoseFocusAni.scaleX(this.scaleSize)
                mGainOrLoseFocusAni.scaleY(this.scaleSize)
                mGainOrLoseFocusAni.start()
            }
        }
        if (showFocusLightAni) {
            if (focusLightView == null) {
                // The lookup result is cached. If no child has this id, the field stays null and
                // every later light call does nothing.
                focusLightView = findViewById(R.id.focus_light_view)
            }
            val message = Message.obtain()
            message.what = 10001
            // The light appears 100 ms later in handleMsg, unless loseFocusEffect removes this
            // message first.
            mHandler.sendMessageDelayed(message, 100)
        }
    }

    fun loseFocusEffect(immediate: Boolean) {
        mGainOrLoseFocusAni.duration = 200L
        if (ignoreScaleAni) {
            mGainOrLoseFocusAni.cancel()
            if (immediate) {
                this.scaleX = 1F
                this.scaleY = 1F
            } else if (this.scaleX > 1F || this.scaleY > 1F) {
                mGainOrLoseFocusAni.scaleX(1F)
                mGainOrLoseFocusAni.scaleY(1F)
                mGainOrLoseFocusAni.start()
            }
        }
        if (showFocusLightAni) {
            // Removing the pending message keeps the light from appearing after focus has already
            // moved away.
            mHandler.removeMessages(10001)
            focusLightView?.setVisibility(View.INVISIBLE)
            focusLightView?.endAnimation()
        }
    }

    /**
     * Returns true only when ignoreLongPressAni is set, the key is one of the four D-pad arrows,
     * and KeyEventUtils reports a long press. Any other key code gives false, which makes the
     * effect animate.
     */
    private fun isLongPressAniKey(keyCode: Int): Boolean {
        // only concern direction keys
        if (!ignoreLongPressAni || keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false
        }

        return KeyEventUtils.isLongPress(keyCode)
    }

    /**
     * A null msg matches no branch and is ignored.
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            10001 -> {
                focusLightView?.setVisibility(View.VISIBLE)
                focusLightView?.startAnimation()
            }
        }
    }
}
