/*
 * Builds one row of the play control list. The constructor sets the title and, for the row type
 * checked in init, inflates a feedback button into the horizontal content layout. It then gives
 * that button an icon and a click handler that calls showFeedbackView on the PlayControlView
 * passed in. Buttons must be added before setupFeedbackButton runs, because that method finds the
 * button by scanning the children already in the layout.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.FocusedTextView

class ButtonListViewHolder(itemView: View, private val context: Context, type: Int, private val presenter: PlayControlView) : RecyclerView.ViewHolder(itemView) {

    private val titleView: FocusedTextView = itemView.findViewById(R.id.item_btn_list_title)
    private val contentLayout: LinearLayout = itemView.findViewById(R.id.item_btn_list_content)

    init {
        // row type of the "more" section
        if (type == 23) {
            titleView.text = "更多"
            val items = arrayListOf<String>()
            items.add(AbsPluginApplication.getInst().resources.getString(R.string.feed_back))
            addButtons(items, type)
            setupFeedbackButton()
        }
    }

    fun getPresenter(): PlayControlView = presenter

    /**
     * Only row type 23 gets buttons; for any other type the list is ignored. Each button receives
     * its position and the list size so addButton can choose its key handling.
     */
    private fun addButtons(descList: MutableList<String>, type: Int) {
        if (type == 23) {
            for ((index, text) in descList.withIndex()) {
                addButton(index, text, descList.size)
            }
        }
    }

    fun addButton(index: Int, text: String, totalCount: Int) {
        // The button is inflated without a parent, so it has no layout params of its own until lp
        // is assigned after addView. That is where the fixed 130 by 42 dp size and the 18 dp right
        // margin come from.
        val commonButton = LayoutInflater.from(context).inflate(R.layout.layout_ui_common_button, null) as CommonButton
        commonButton.setDescString(text)
        commonButton.showFocusEffect()
        contentLayout.addView(commonButton, index)
        val lp = LinearLayout.LayoutParams(VUIUtils.dp2px(130f), VUIUtils.dp2px(42f))
        lp.rightMargin = VUIUtils.dp2px(18f)
        commonButton.layoutParams = lp
        // Key listener flags are chosen by position: a lone button, the first of several, one with
        // views already after it, or any other. childCount is read after the insert, so a button
        // counts as middle only when views already follow its index.
        if (totalCount == 1 && index == 0) {
            ViewShakeHelper.setDirectionalKeyListener(contentLayout.getChildAt(index), false, true, true, true)
        } else {
            if (index == 0)
                ViewShakeHelper.setDirectionalKeyListener(contentLayout.getChildAt(0), false, true, true, false)
            else if (index > 0 && (index + 1) < contentLayout.childCount)
                ViewShakeHelper.setDirectionalKeyListener(contentLayout.getChildAt(index), false, true, false, false)
            else
                ViewShakeHelper.setDirectionalKeyListener(contentLayout.getChildAt(index), false, true, false, true)
        }
    }

    /**
     * Every child is cast to CommonButton, so contentLayout may hold only CommonButton views. The
     * feedback button is found by comparing its text with the feed_back string.
     */
    private fun setupFeedbackButton() {
        for (i in 0 until contentLayout.childCount) {
            val currentView = contentLayout.getChildAt(i) as CommonButton
            val name = currentView.getTextView().text
            if (name == AbsPluginApplication.getInst().resources.getString(R.string.feed_back)) {
                currentView.setIconRes(R.drawable.icon_play_control_feedback)
                currentView.setOnClickListener {
                    getPresenter().showFeedbackView()
                }
            }
        }
    }

    fun release() {
    }

}
