package com.alvabex.tv.plugin.teenager.specific.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 挽留面板: shown on back in teen mode. Staying returns to the switch panel, quitting leaves the
 * page.
 */
class RetainModePanel(
    private val rootView: ViewGroup,
    private val changeModeListener: TeenagerDialogHolder
) : TeenagerDialogCallback {

    private var source = ""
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
        rootView.addView(LinearLayout(rootView.context).apply {
            gravity = Gravity.CENTER
            addView(stayButton)
            addView(quitButton)
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCancel() {
        rootView.visibility = View.GONE
    }

    override fun onSubmit(code: String) {
        source = code
        rootView.visibility = View.VISIBLE
        stayButton.requestFocus()
    }

    // Back here goes to the switch panel instead of closing the dialog.
    override fun isCancelable(): Boolean {
        changeModeListener.showMode(TeenagerDialogMode.SWITCH_DIALOG, source)
        return true
    }

    override fun isInputVisible() = false
}
