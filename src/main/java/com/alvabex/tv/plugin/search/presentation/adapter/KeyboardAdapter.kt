/*
 * Supplies text keys to a KeyboardView: the view asks for the item count, creates one
 * TvAutoScaleTextView per index through createKeyView, then fills its label from the keys array
 * through bindKey. Sizes, margins and text sizes sit in mutable fields that are read only when a
 * view is created, so setKeySize, setHighlight and compact must be set before the views are built.
 * One index can get a wider key and is also reported as the default focus. The indices
 * highlightStart and highlightEnd get their own text size.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.ColorStateUtils
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.search.presentation.view.KeyboardView
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils

class KeyboardAdapter(keys: Array<String>) : KeyboardView.KeyAdapter<View>() {
    /**
     * Both the constructor and the setter store a copy, so later writes to the caller's array do
     * not change the labels.
     */
    var keys: Array<String> = keys.clone()
    set(value) {
        field = value.clone()
    }
    private var keyWidth = VUIUtils.dp2px(33f)
    private var keyHeight = VUIUtils.dp2px(33f)
    private var marginLeft = VUIUtils.dp2px(2f)
    private var marginRight = VUIUtils.dp2px(2f)
    private var marginBottom = VUIUtils.dp2px(4f)
    /**
     * -1 matches no index, so no key gets the wide width, and getDefaultFocusIndex reports -1
     * until setHighlight is called.
     */
    private var highlightedIndex = -1
    private var highlightedKeyWidth = keyWidth
    private var textSize = 18f
    private var highlightStart = -1
    private var highlightEnd = -1
    private var highlightTextSize = textSize
    private var showPressScale = false

    /**
     * getColumnCount returns this value unchanged, so it is 0 unless the caller sets it.
     */
    var currentIndex = 0
    var compact = false

    override fun bindKey(keyView: View, index: Int, parent: KeyboardView) {
        bindKeyText(keyView as TextView, index, parent)
    }

    override fun getItemCount(): Int {
        return keys.size
    }

    /**
     * The arguments are in dp and are converted to pixels at once. highlightedKeyWidth is not
     * updated here; it keeps the 33 dp start value until setHighlight sets it.
     */
    fun setKeySize(ow: Float, oh: Float) {
        keyWidth = VUIUtils.dp2px(ow)
        keyHeight = VUIUtils.dp2px(oh)
    }

    override fun createKeyView(parent: KeyboardView, index: Int): View {
        return createKeyTextView(parent, index)
    }

    override fun getColumnCount(): Int {
        return currentIndex
    }

    override fun getDefaultFocusIndex(): Int {
        return highlightedIndex
    }

    /**
     * start and end are two single indices, not a range. For example, start 0 and end 5 enlarge
     * the text of keys 0 and 5 only, and keys 1 to 4 keep textSize.
     */
    fun setHighlight(index: Int, ow: Float, start: Int, end: Int, otextSize: Float) {
        highlightedIndex = index
        highlightStart = start
        highlightEnd = end
        highlightTextSize = otextSize
        highlightedKeyWidth = VUIUtils.dp2px(ow)
    }

    fun createKeyTextView(parent: KeyboardView, index: Int): TextView {
        val keyView = TvAutoScaleTextView(parent.context)
        // These lines overwrite the shared margin fields, so every key created after the first
        // compact key keeps the 9.5/9.5/16 dp margins.
        if (compact) {
            marginLeft = VUIUtils.dp2px(9.5f)
            marginRight = VUIUtils.dp2px(9.5f)
            marginBottom = VUIUtils.dp2px(16f)
        }
        keyView.setZoomInScale(1.0f, 1.0f)
        keyView.gravity = Gravity.CENTER
        keyView.includeFontPadding = false
        keyView.setTextColor(
                ColorStateUtils.createTwoStateColorList(
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)))
        ViewBackgrounds.setTvBackground(keyView, makeCustomButtonSelector(0f, CornerStyle.ALL,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
                0, null, VUIUtils.dp2px(2.5f), false))
        keyView.setShowPressScaleAni(showPressScale)
        keyView.setFocusBold(true)
        // keyWidth and keyHeight are read here, so size changes affect only views created later.
        val lp = FrameLayout.LayoutParams(keyWidth, keyHeight)
        if (highlightedIndex == index) {
            lp.width = highlightedKeyWidth
        }
        if (highlightStart == index || highlightEnd == index) {
            keyView.textSize = highlightTextSize
        } else {
            keyView.textSize = textSize
        }
        lp.setMargins(marginLeft, 0, marginRight, marginBottom)
        keyView.layoutParams = lp
        return keyView
    }

    fun bindKeyText(keyView: TextView, index: Int, parent: KeyboardView) {
        // An index outside keys throws ArrayIndexOutOfBoundsException.
        keyView.text = keys[index]
    }

}
