/*
 * Hosts the mode switch panel and the retain panel in one full-screen dialog and routes dialog
 * events to whichever panel is current. Each panel is inflated from its ViewStub on first use and
 * reused after that. showMode leaves the old panel through onCancel and enters the new one through
 * onSubmit. Panels call back through panelListener to switch panels, reach the dialog and get the
 * activity, and back presses and dismissals consult the current panel first.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.ImmersiveDialog
import java.lang.ref.WeakReference

/**
 * 青少年模式主Dialog
 */
class TeenagerModeDialog(
    activity: Activity,
    firstDialogType: TeenagerDialogMode,
    source: String
) : ImmersiveDialog(activity) {

    private val activity: Activity = activity
    private val contentView: View

    // 挽留面板
    private var retainPanel: RetainModePanel? = null

    // 切换面板
    private var switchPanel: ModeSwitchController? = null

    // 当前展示的面板
    private var currentPanel: TeenagerDialogCallback? = null

    /**
     * Declared before init, so it exists when init's showMode hands it to a panel; getDialogRef
     * builds a new weak reference on each call.
     */
    private val panelListener: TeenagerDialogHolder = object : TeenagerDialogHolder {
        override fun showMode(newMode: TeenagerDialogMode, enterFrom: String) {
            this@TeenagerModeDialog.showMode(newMode, enterFrom)
        }

        override fun getDialogRef(): WeakReference<Dialog> = WeakReference(this@TeenagerModeDialog)

        override fun getActivity(): Activity = this@TeenagerModeDialog.activity
    }

    init {
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.popup_teenager_mode_dialog, null)
        setContentView(contentView)

        // Strips the decor background and padding, drops the dim and the window animations and
        // stretches the window to full screen, so the colour drawable is the only backdrop.
        window?.apply {
            if (decorView != null) {
                decorView.background = null
            }
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6000000")))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            decorView.setPadding(0, 0, 0, 0)
            setWindowAnimations(0)
        }
        showMode(mode = firstDialogType, source)
    }

    override fun onBackPressed() {
        // If the panel returns true, it has handled back itself, for example by switching to the
        // retain panel, and the dialog stays open; false or no panel runs the default handling.
        if (currentPanel?.isCancelable() != true) {
            super.onBackPressed()
        }
    }

    override fun dismiss() {
        if (activity is LifecycleOwner) {
            (activity as LifecycleOwner).lifecycle.removeObserver(this as LifecycleObserver)
        }
        // The current panel's teardown runs here; the dialog is dismissed unless that teardown
        // returns true.
        if (currentPanel?.isInputVisible() != true) {
            super.dismiss()
        }
    }

    private fun showMode(mode: TeenagerDialogMode, source: String) {
        // Tears down the outgoing panel before the new one is chosen.
        currentPanel?.onCancel()
        when (mode) {
            TeenagerDialogMode.RETAIN_DIALOG -> {
                // Cached because a ViewStub can be inflated only once.
                if (retainPanel != null) {
                    currentPanel = retainPanel
                } else {
                    val viewStub: ViewStub? = contentView.findViewById(R.id.teeanger_retain_dialog)
                    viewStub?.let {
                        val root = it.inflate() as ConstraintLayout
                        retainPanel = RetainModePanel(root, panelListener)
                        currentPanel = retainPanel
                    } ?: run {
                        dismiss()
                    }

                }
            }
            else -> {
                if (switchPanel != null) {
                    currentPanel = switchPanel
                } else {
                    val viewStub: ViewStub? = contentView.findViewById(R.id.teeanger_switch_dialog)
                    viewStub?.let {
                        val root = it.inflate() as ConstraintLayout
                        root.visibility = View.VISIBLE
                        switchPanel = ModeSwitchController(root, panelListener)
                        currentPanel = switchPanel
                    } ?: run {
                        dismiss()
                    }
                }
            }
        }
        // Shows the chosen panel with the given source; when ModeSwitchController switches to the
        // retain panel, this source is an empty string.
        currentPanel?.onSubmit(source)
    }
}
