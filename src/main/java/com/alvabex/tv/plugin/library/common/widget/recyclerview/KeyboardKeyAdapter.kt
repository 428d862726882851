/*
 * Supplies a KeyboardView with one square text key per string in the given array. The view asks
 * createKeyView for a styled, fixed-size TextView, then calls bindKeyView to put the label for
 * that position on it. getKeyCount follows the array length, and getColumnCount returns whatever
 * setSelectedIndex last stored, which starts at 0.
 */
package com.alvabex.tv.plugin.library.common.widget.recyclerview

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.ColorStateUtils
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.widget.KeyboardView
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

class KeyboardKeyAdapter(
    private val mKeys: Array<String>,
) : KeyboardView.KeyAdapter<TextView>() {
    private var selectedIndex: Int = 0

    /**
     * Key size and margins are converted from dp once, when the adapter is built, and every key
     * created later uses these pixel values.
     */
    private var keyWidth = VUIUtils.dp2px(33f)
    private var keyHeight = VUIUtils.dp2px(33f)
    private var leftMargin = VUIUtils.dp2px(3f)
    private var rightMargin = VUIUtils.dp2px(3f)
    private var bottomMargin = VUIUtils.dp2px(5f)

    /**
     * A private copy of the keys, so changes to the caller's array after construction do not show
     * on the keys. It has the same length as mKeys, so any position below getKeyCount() is a valid
     * index here.
     */
    private var labels = mKeys.clone()

    override fun createKeyView(parent: KeyboardView, position: Int): TextView {
        val textView = TvAutoScaleTextView(parent.context)
        val layoutParams = FrameLayout.LayoutParams(keyWidth, keyHeight).apply {
            leftMargin = this@KeyboardKeyAdapter.leftMargin
            rightMargin = this@KeyboardKeyAdapter.rightMargin
            bottomMargin = this@KeyboardKeyAdapter.bottomMargin
        }
        textView.layoutParams = layoutParams
        // The two colours form a two-state list: 60% white normally, and the focused text colour
        // when the key is focused.
        textView.setTextColor(
            ColorStateUtils.createTwoStateColorList(
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_60),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal),
            )
        )
        // The key grows by 11% on both axes when zoomed in, and its text turns bold when focused.
        textView.setZoomInScale(1.11f, 1.11f)
        textView.gravity = Gravity.CENTER
        textView.includeFontPadding = false
        textView.setFocusBold(true)

        // The selector gets a 1dp corner radius on all corners, transparent colours for both
        // states and a 2dp gap around the background.
        textView.setTvBackground(makeCustomButtonSelector(
                VUIUtils.dp2px(1f).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
                bgGapWidth = VUIUtils.dp2px(2f)
            )
        )

        return textView
    }

    override fun bindKeyView(keyView: TextView, position: Int, parent: KeyboardView) {
        keyView.text = labels[position]
    }

    override fun getKeyCount(): Int = mKeys.size

    override fun getColumnCount(): Int = selectedIndex

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }
}
