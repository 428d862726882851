/*
 * A confirmation dialog with OK and cancel buttons that passes the user's pick to
 * UnBindListener.onChoice as true or false. Closing the dialog is left to the listener. init looks
 * up the views in the layout from getLayout, attaches the click handlers, centers the window and
 * styles both buttons the same way. container is the view the base dialog receives from
 * getAnimationView.
 */
package com.alvabex.tv.plugin.cast_sink.biz.cloud

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

/**
 * 设备解绑确认
 */
class UnBindDialog(activity: Activity?, val listener: UnBindListener) :
    AbsAnimationDialog(activity) {
    private var okButton: TvAutoScaleTextView? = null
    private var cancelButton: TvAutoScaleTextView? = null
    /**
     * lateinit and assigned in init, so reading it through getAnimationView before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: FrameLayout
    override fun getAnimationView(): View? {
        return container
    }

    override fun init() {
        super.init()
        container = findViewById<FrameLayout>(R.id.exit_container)
        okButton = findViewById(R.id.btn_ok)
        // Neither handler closes the dialog; CloudDeviceAdapter.onChoice calls dismiss for both
        // choices.
        okButton?.setOnClickListener {
            listener.onChoice(true)
        }

        cancelButton = findViewById(R.id.btn_cancel)
        cancelButton?.setOnClickListener {
            listener.onChoice(false)
        }
        window?.setGravity(Gravity.CENTER)
        // Both buttons get a selector built from 26dp converted to pixels, and they zoom to 1.12
        // times their size with bold text when focused.
        okButton?.setBackground(makeCustomButtonSelector(VUIUtils.dp2px(26f).toFloat()))
        cancelButton?.setBackground(makeCustomButtonSelector(VUIUtils.dp2px(26f).toFloat()))
        okButton?.setZoomInScale(1.12f, 1.12f)
        cancelButton?.setZoomInScale(1.12f, 1.12f)
        okButton?.setFocusBold(true)
        cancelButton?.setFocusBold(true)
    }

    override fun getLayout(): Int {
        return R.layout.cast_layout_dialog_un_bind
    }

    interface UnBindListener {
        fun onChoice(choice: Boolean)
    }
}
