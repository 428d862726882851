/*
 * Text button that gets its background from makeCommonButtonSelector and draws fake-bold text
 * while it is focused or activated.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.ui.tvview.TvAppCompatTextView
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector

open class UIButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        TvAppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Starts as the white_6 color, resolved through the plugin application context. When the
     * UIButton attribute at index 0 is present, its value, read as an int, replaces it.
     */
    private var buttonStyle = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.UIButton).let {
            buttonStyle = it.getInt(0, buttonStyle)
            it.recycle()
        }
        setTvBackground(makeCommonButtonSelector(buttonStyle))
        setFocusable(true)
        setClickable(true)
        setFocusableInTouchMode(true)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Bold stays on after focus loss while the button is activated.
        paint.isFakeBoldText = gainFocus || isActivated
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // Depends only on the activated state, so deactivating a focused button drops bold until
        // the next focus change.
        paint.isFakeBoldText = activated
    }

    fun setFocused(focused: Boolean) {
        // Only toggles bold drawing; the view's real focus is not changed.
        paint.isFakeBoldText = focused
    }
}
