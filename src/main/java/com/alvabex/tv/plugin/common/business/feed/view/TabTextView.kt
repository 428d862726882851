/*
 * A tab label for a TV interface that draws its own rounded pill background from its measured
 * height, and can paint a cached focus shadow beneath itself. onSizeChanged stores the new size,
 * builds the default background if it is still pending, and marks the shadow stale. The next focus
 * gain rebuilds the shadow drawable, and draw paints it only while the view is focused and shadows
 * are switched on. Giving the view a background from outside stops the automatic default
 * background and hides the shadow. Changes in the selected state run zoom-in or zoom-out
 * animations.
 */
package com.alvabex.tv.plugin.common.business.feed.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable
import com.alvabex.tv.plugin.library.common.widget.FocusShadowConfig
import com.alvabex.tv.plugin.library.common.widget.SealedTag
import com.alvabex.tv.plugin.library.common.widget.ShadowDrawable
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable
import com.alvabex.tv.plugin.utils.ChannelUtils

//draw shadow
class TabTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TvAutoScaleTextView(context, attrs, defStyleAttr), FocusShadowConfig {
    private val borderWidth = VUIUtils.dp2px(0.5f)
    private val focusBorderWidth = VUIUtils.dp2px(0.8f)
    private val dimColor = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.black_38
    )
    /**
     * Copies of the latest size; they stay 0 until the first onSizeChanged, and
     * setDefaultFocusDrawable defers its work while either is 0.
     */
    private var width = 0
    private var height = 0
    /**
     * The last selected state passed to setDefaultFocusDrawable, reused when onSizeChanged
     * rebuilds the background at a new size.
     */
    private var selected = false

    init {
        setIgnoreAni(true)
        setShowPressScaleAni(true)
        // Fake bold on the text paint thickens the glyphs without needing a bold typeface.
        paint.isFakeBoldText = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The view only reacts to a real change in size; the rebuilt background needs the new
        // height for its corner radius, and the shadow must be recreated to match the new bounds.
        if (oldw != w || oldh != h) {
            width = w
            height = h
            if (needSetDefaultDrawable) {
                setDefaultFocusDrawable(selected)
            }
            shadowDirty = true
        }
    }

    /**
     * Stays true until the default background has been applied, so a call made before layout is
     * replayed once a size is known.
     */
    var needSetDefaultDrawable = true
    /**
     * Every shape uses a corner radius of height / 2, so ends are fully round; a 40 px tall tab
     * gets a 20 px radius. The unfocused white_12 shape is tied to the state "not focused but
     * selected"; any other unfocused state uses the transparent normal drawable.
     */
    fun setDefaultFocusDrawable(selected: Boolean) {
        this.selected = selected
        if (width > 0 && height > 0) {
            val def = CornerStyle.ALL.style
            val unfocused = DrawableUtils.makeShape(
                def,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.white_12
                ),
                height / 2
            )
            // Throws an Error if the transparent colour resource cannot be resolved as a drawable.
            val normal = ContextCompat.getDrawable(
                AbsPluginApplication.getInst(),
                R.color.transparent
            ) ?: throw Error("drawable is null")
            // In teenager mode no separate focused drawable is given, and the grey flag follows
            // the selected state.
            val tvStateListDrawable: TvStateListDrawable = if (ChannelUtils.isInTeenagerMode()) {
                TvStateListDrawable().mwFocusStyle(2)
                    .mwBgRadius((height / 2).toFloat())
                    .isGrey(selected)
                    .multiState(
                        unfocused,
                        intArrayOf(
                            -android.R.attr.state_focused,
                            android.R.attr.state_selected
                        )
                    )
                    .normal(normal)
            } else {
                // When focused, a selected tab gets a solid white pill and an unselected one gets
                // the colourful rounded drawable.
                val focused: Drawable = if (selected) {
                    DrawableUtils.makeShape(
                        def,
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_white
                        ),
                        height / 2
                    )
                } else {
                    getColorfulRoundReactDrawable(height / 2)
                }
                TvStateListDrawable()
                    .focused(focused)
                    .multiState(
                        unfocused,
                        intArrayOf(
                            -android.R.attr.state_focused,
                            android.R.attr.state_selected
                        )
                    )
                    .normal(normal)
            }
            this.setTvBackground(tvStateListDrawable)
            needSetDefaultDrawable = false
        } else {
            // size not known yet, applied again from onSizeChanged
            needSetDefaultDrawable = true
        }
        // The shadow is hidden after every call, whichever branch ran, until setShowShadow(true)
        // is called again.
        showShadow = false
    }

    /**
     * A background set from outside clears the pending flag, so later size changes no longer
     * replace it, and it also hides the shadow.
     */
    override fun setBackground(background: Drawable?) {
        needSetDefaultDrawable = false
        showShadow = false
        super.setBackground(background)
    }

    override fun setSelected(value: Boolean) {
        // Returning early keeps a repeated call with the same value from replaying the zoom
        // animation.
        if (isSelected == value) return
        super.setSelected(value)
        if (value) {
            animateZoomIn(SealedTag.IdleTag)
        } else {
            animateZoomOut(SealedTag.IdleTag)
        }
    }

    private var showShadow = false

    /**
     * The shadow is painted before super.draw, so the background and text are drawn on top of it.
     */
    override fun draw(canvas: Canvas) {
        if (canvas != null) {
            drawShadow(canvas)
        }
        super.draw(canvas)
    }

    fun drawShadow(canvas: Canvas) {
        // All three must hold: shadow turned on, view focused, and shadows enabled in the plugin
        // settings.
        if (showShadow && hasFocus() && PluginSettings.inst().mEnableShadow.enable()) {
            shadowDrawable?.draw(canvas)
        }
    }

    override fun setShowShadow(show: Boolean) {
        showShadow = show
    }

    private var shadowFactory: ShadowDrawable? = null
    private var shadowDrawable: Drawable? = null
    /**
     * Set by onSizeChanged; while it is true the cached shadowDrawable no longer matches the view
     * size.
     */
    private var shadowDirty = false
    /**
     * Rebuilds only when the shadow is stale and shadows are enabled. If they are disabled, the
     * dirty flag stays set, so a later focus gain can still build the shadow. A 300x60 view gets a
     * shadow with both corner radii set to 30f.
     */
    fun needsLegacyInvalidate() {
        if (shadowDirty && PluginSettings.inst().mEnableShadow.enable()) {
            if (shadowFactory == null) {
                shadowFactory = ShadowDrawable()
            }
            shadowFactory?.let {
                shadowDirty = false
                shadowDrawable = it.createDrawable(
                    width,
                    height,
                    height / 2f,
                    height / 2f
                )
            }
        }
    }

    /**
     * The shadow is rebuilt on gaining focus, because drawShadow only paints while the view has
     * focus.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            needsLegacyInvalidate()
        }
    }
}
