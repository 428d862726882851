/*
 * Draws an optional rounded-corner background behind the text of an AppCompatTextView. Radius,
 * style, gap width and the focus-ignore flag are read from XML attributes at construction. A
 * RoundedCornerPainter is created only if ChannelUtils.isInTeenagerMode() returns true at that
 * moment. onSizeChanged keeps the painter's bounds equal to the view, and onDraw paints the
 * background before the text. The MwBackgroundStyle overrides store a value and then push it to
 * the painter with build(); without a painter they only store it.
 */
package com.alvabex.tv.plugin.library.common.ui.tvview

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.digg.RoundedCornerPainter
import com.alvabex.tv.plugin.utils.ChannelUtils

open class TvAppCompatTextView : AppCompatTextView, MwBackgroundStyle {
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    var mBgRadius =
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
    var mbgStyle = 0
    var mBgGapWidth =
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.mw_bg_gap_width)
    private var ignoreBgStateFocus = false
    private var needGrey = false
    private var vip = false
    private var needIgnoreState = false
    private var bgDrawer: RoundedCornerPainter? = null
    private var radii: FloatArray? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs)
    }

    fun setIgnoreBgStateFocus(ignoreBgStateFocus: Boolean) {
        this.ignoreBgStateFocus = ignoreBgStateFocus
    }

    /**
     * Only stores the flag: the painter reads needGrey only in initAttributes and setIsNeedGrey,
     * so this call alone does not change what is drawn.
     */
    fun setNeedGrey(needGrey: Boolean) {
        this.needGrey = needGrey
    }

    fun setVip(vip: Boolean) {
        this.vip = vip
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Indices 0 to 3 are read as radius, style, gap width and the ignore-focus flag. A missing
        // radius or gap keeps its resource default, and a missing style falls back to 0, which
        // draws nothing.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TvAppCompatTextView)
        mBgRadius = array.getDimension(0, mBgRadius)
        mbgStyle = array.getInt(1, 0)
        mBgGapWidth = array.getDimension(2, mBgGapWidth)
        ignoreBgStateFocus = array.getBoolean(3, false)
        array.recycle()
        if (ChannelUtils.isInTeenagerMode()) {
            // vip and needGrey still hold false here, since no setter can run before the
            // constructor finishes.
            bgDrawer = RoundedCornerPainter()
                .setGap(mBgGapWidth)
                .setStyle(mbgStyle)
                .setPlainRound(vip)
                .setOverlay(needGrey)
                .setRadius(mBgRadius)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Returns early when neither dimension changed, which leaves the painter's bounds as they
        // were.
        if (w == oldw && h == oldh) return
        viewWidth = w
        viewHeight = h
        bgDrawer?.setBounds(RectF(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat()))
    }

    override fun onDraw(canvas: Canvas) {
        // The background goes first so that super.onDraw paints the text over it.
        drawBackground(canvas)
        super.onDraw(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        // Style 0 never draws. Any other style draws only while hasFocus() is true or one of the
        // two ignore flags is set. For example, style 2, unfocused, with both flags false, draws
        // nothing.
        if (mbgStyle == 0 || !(hasFocus() || ignoreBgStateFocus || needIgnoreState)) {
            return
        }
        bgDrawer?.draw(canvas)
    }

    override fun setIsNeedGrey(isNeedGrey: Boolean) {
        this.needGrey = isNeedGrey
        bgDrawer?.setOverlay(needGrey)?.build()
    }

    override fun setMwBgStyle(mwBgStyle: Int) {
        this.mbgStyle = mwBgStyle
        bgDrawer?.setStyle(this.mbgStyle)?.build()
    }

    override fun setMwBgRadius(mwBgRadius: Float) {
        this.mBgRadius = mwBgRadius
        bgDrawer?.setRadius(mBgRadius)?.build()
    }

    override fun setMwBgGapWidth(mwBgGapWidth: Float) {
        this.mBgGapWidth = mwBgGapWidth
        bgDrawer?.setGap(mBgGapWidth)?.build()
    }

    override fun setIsVip(isVip: Boolean) {
        this.vip = isVip
        bgDrawer?.setPlainRound(vip)?.build()
    }

    override fun setNeedIgnoreState(needIgnoreState: Boolean) {
        this.needIgnoreState = needIgnoreState
    }

    override fun setMwRadii(radii: FloatArray?) {
        // A null array is stored but leaves the painter's current corner radii untouched.
        this.radii = radii
        radii?.let {
            bgDrawer?.setCornerRadii(it)?.build()
        }
    }
}
