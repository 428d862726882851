/*
 * Builds a centred stay/quit button row inside rootView and shows or hides rootView through the
 * TeenagerDialogCallback hooks. onSubmit stores the code as source, shows the panel and focuses
 * stay, and onCancel hides it. Stay and the back key both call the holder's showMode with
 * SWITCH_DIALOG and the stored source, so onSubmit has to run first for a real source to go along.
 * Quit dismisses the holder's dialog when one is returned and finishes its activity.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 挽留面板: shown on back in teen mode. Staying returns to the switch panel, quitting leaves the
 * page.
 */
class RetainModePanel(
    private val rootView: ViewGroup,
    private val changeModeListener: TeenagerDialogHolder
) : TeenagerDialogCallback {

    private var source = ""
    /**
     * The click listener reads source when clicked, not when the button is built, so it sends
     * whatever onSubmit stored last.
     */
    private val stayButton = TextView(rootView.context).apply {
        text = "继续使用"
        isFocusable = true
        setOnClickListener { changeModeListener.showMode(TeenagerDialogMode.SWITCH_DIALOG, source) }
    }
    private val quitButton = TextView(rootView.context).apply {
        text = "退出"
        isFocusable = true
        setOnClickListener {
            changeModeListener.getDialogRef()?.get()?.dismiss()
            changeModeListener.getActivity()?.finish()
        }
    }

    init {
        // Both buttons take the focusable-text selector, so the focused one stands out.
        val padding = VUIUtils.dp2px(16f)
        for (button in listOf(stayButton, quitButton)) {
            button.setBackgroundResource(R.drawable.search_button_bg_selector)
            button.setTextColor(rootView.resources.getColor(R.color.ui_white_90))
            // With 16dp in pixels as padding, each button gets that much on the left and right and
            // half of it, in whole pixels, on top and bottom.
            button.setPadding(padding, padding / 2, padding, padding / 2)
        }
        rootView.addView(LinearLayout(rootView.context).apply {
            gravity = Gravity.CENTER
            addView(stayButton)
            addView(quitButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply { leftMargin = padding })
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCancel() {
        rootView.visibility = View.GONE
    }

    override fun onSubmit(code: String) {
        source = code
        rootView.visibility = View.VISIBLE
        // Stay takes the focus each time the panel opens, so confirming at once picks stay rather
        // than quit.
        stayButton.requestFocus()
    }

    // Back here goes to the switch panel instead of closing the dialog.
    override fun isCancelable(): Boolean {
        changeModeListener.showMode(TeenagerDialogMode.SWITCH_DIALOG, source)
        return true
    }

    override fun isInputVisible() = false
}
