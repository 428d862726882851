/*
 * Draws a pill-shaped tab label whose background changes with focus and selection, and can paint a
 * focus shadow behind its text. onSizeChanged feeds setDefaultFocusDrawable, which builds the
 * background once both dimensions are positive and otherwise leaves needSetDefaultDrawable true so
 * the next resize retries. Gaining focus rebuilds the shadow only if the size changed since the
 * last build and the global shadow setting is on. draw paints that shadow before the text, and
 * only while showShadow is set and the view has focus. Any setBackground call, internal or
 * external, turns off both the default-drawable rebuild and the shadow.
 */
package com.alvabex.tv.plugin.feed.home.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.ShadowDrawableMaker
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withMultiState
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable
import com.alvabex.tv.plugin.library.common.widget.FocusShadowConfig
import com.alvabex.tv.plugin.library.common.widget.SealedTag
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView

class TabTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TvAutoScaleTextView(context, attrs, defStyleAttr), FocusShadowConfig {
    /**
     * Last size reported to onSizeChanged; both stay 0 until the first layout, which
     * setDefaultFocusDrawable treats as not ready.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Remembers which focused-look variant was last requested so a rebuild after a resize keeps
     * it; this is not the view's real focus state.
     */
    private var focused = false

    /**
     * Set on every real size change and cleared when a new shadow is made, so updateShadow
     * rebuilds only after a resize.
     */
    private var shadowDirty = false
    private var shadowDrawable: Drawable? = null
    private var shadowMaker: ShadowDrawableMaker? = null
    private var showShadow = false

    /**
     * Cleared whenever a background is built or assigned from outside, and set again when the view
     * had no size yet.
     */
    var needSetDefaultDrawable = true

    private val smallStrokeWidth = VUIUtils.dp2px(0.5f)
    private val largeStrokeWidth = VUIUtils.dp2px(0.8f)
    private val blackColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_38)

    init {
        setIgnoreAni(true)
        setShowPressScaleAni(true)
        paint.isFakeBoldText = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only real size changes rebuild; the corner radius is half the height, e.g. a 40 px tall
        // tab gets 20 px corners.
        if (oldw != w || oldh != h) {
            viewWidth = w
            viewHeight = h

            if (needSetDefaultDrawable) {
                setDefaultFocusDrawable(focused)
            }

            shadowDirty = true
        }
    }

    fun setDefaultFocusDrawable(focused: Boolean) {
        this.focused = focused
        if (viewWidth > 0 && viewHeight > 0) {
            // true gives a solid white pill; false gives the colorful rounded drawable with the
            // same radius.
            val focusedDrawable = if (focused)
                DrawableUtils.makeShape(
                    CornerStyle.ALL.style, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_white), viewHeight / 2
                )
            else
                getColorfulRoundReactDrawable(viewHeight / 2)
            val selectedDrawable = DrawableUtils.makeShape(
                CornerStyle.ALL.style, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12), viewHeight / 2
            )
            val defaultDrawable: Drawable =
                ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.transparent) ?: throw  Error("drawable is null")


            // The negative state_focused entry makes the translucent white apply only to a tab
            // that is selected but not focused. Assigning background runs the setBackground
            // override, which already clears needSetDefaultDrawable and showShadow.
            background = StateListDrawable()
                .withFocused(focusedDrawable)
                .withMultiState(selectedDrawable, intArrayOf(-android.R.attr.state_focused, android.R.attr.state_selected))
                .withNormal(defaultDrawable)
            needSetDefaultDrawable = false
        } else {
            // Not laid out yet; retry once the size is known
            needSetDefaultDrawable = true
        }
        // Both paths switch the shadow off, so setShowShadow(true) must be called again after
        // this.
        showShadow = false
    }

    /**
     * Runs for every background assignment, so once a custom background is set, later resizes no
     * longer replace it.
     */
    override fun setBackground(background: Drawable?) {
        needSetDefaultDrawable = false
        showShadow = false
        super.setBackground(background)
    }

    override fun setSelected(selected: Boolean) {
        // Returning early on an unchanged value avoids repeating the zoom call.
        if (isSelected == selected) {
            return
        }
        super.setSelected(selected)
        if (selected) {
            animateZoomIn(SealedTag.IdleTag)
        } else {
            animateZoomOut(SealedTag.IdleTag)
        }
    }

    override fun draw(canvas: Canvas) {
        // The shadow is painted first so that the background and text draw over it.
        canvas?.let { drawShadow(it) }
        super.draw(canvas)
    }

    fun drawShadow(canvas: Canvas) {
        // All three conditions must hold: the shadow is shown for this view, the view has focus,
        // and the global setting is on. A shadow that was never built draws nothing.
        if (!showShadow || !hasFocus() || !PluginSettings.inst().mEnableShadow.enable()) return
        shadowDrawable?.draw(canvas)
    }

    override fun setShowShadow(show: Boolean) {
        showShadow = show
    }

    fun updateShadow() {
        if (shadowDirty && PluginSettings.inst().mEnableShadow.enable()) {
            // The maker is created on first need and then reused.
            if (shadowMaker == null) {
                shadowMaker = ShadowDrawableMaker()
            }
            shadowMaker?.let {
                shadowDirty = false
                // The shadow spans the whole view with both radii at half the height, e.g. a
                // 200x40 tab gets radii of 20f.
                shadowDrawable = it.makeShadow(viewWidth, viewHeight, viewHeight / 2f, viewHeight / 2f)
            }
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // If the global setting is off at this point, shadowDirty stays true and the next focus
        // gain tries again.
        if (gainFocus) {
            updateShadow()
        }
    }
}
