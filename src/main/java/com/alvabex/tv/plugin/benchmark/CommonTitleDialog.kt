/*
 * Two-button dialog whose title and button labels come from the caller, reporting the outcome
 * through an ActionCallback. init binds the views and wires the buttons, and setDialogTexts has to
 * follow init because it writes to those views. Each click sets the confirmed or cancelled flag
 * before calling dismiss. dismiss reads the flags to decide whether to call onDismiss, then clears
 * them for the next showing.
 */
package com.alvabex.tv.plugin.benchmark

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.commonui.CommonUiHelper
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView

class CommonTitleDialog(context: Context) : AbsAnimationDialog(context) {
    protected lateinit var mRootView: LinearLayout
    private lateinit var mConfirmBtn: TvAutoScaleTextView
    private lateinit var mCancelBtn: TvAutoScaleTextView
    private var confirmListener: ActionCallback? = null
    private lateinit var mTitleView: TextView
    private var infoView: TextView? = null
    private var confirmed = false
    private var cancelled = false

    override fun getAnimationView(): View {
        return mRootView
    }

    override fun getLayout(): Int {
        return R.layout.ui_dialog
    }

    override fun init() {
        super.init()
        mRootView = findViewById(R.id.root_container)
        mConfirmBtn = findViewById(R.id.btn_left)
        mCancelBtn = findViewById(R.id.btn_right)
        infoView = findViewById<TextView>(R.id.tv_content)
        mTitleView = findViewById(R.id.tv_title)
        // Both button labels stay empty until setDialogTexts supplies them.
        CommonUiHelper.setText(mConfirmBtn, "")
        CommonUiHelper.setText(mCancelBtn, "")
        mConfirmBtn.setOnClickListener {
            confirmListener?.onConfirm()
            confirmed = true
            dismiss()
        }
        mCancelBtn.setOnClickListener {
            // Cancel never calls the callback directly; dismiss reports it as onDismiss(true).
            cancelled = true
            dismiss()
        }
    }

    fun setDialogTexts(info: String, confirmInfo: String, cancelInfo: String) {
        CommonUiHelper.setText(mConfirmBtn, confirmInfo)
        CommonUiHelper.setText(mCancelBtn, cancelInfo)
        // The caller's text goes into the title view, and the content view is cleared with null,
        // so only one block of text is shown.
        CommonUiHelper.setText(mTitleView, info, true)
        CommonUiHelper.setText(infoView, null, false)
    }

    fun setConfirmListener(listener: ActionCallback) {
        this.confirmListener = listener
    }

    override fun show() {
        super.show()
        mConfirmBtn.requestFocus()
    }

    override fun dismiss() {
        super.dismiss()
        // A confirm click has already called onConfirm, so it gets no onDismiss. Otherwise
        // cancelled separates a cancel click (true) from a dismissal by any other route (false).
        if (!confirmed) {
            confirmListener?.onDismiss(cancelled)
        }
        confirmed = false
        cancelled = false
    }

    interface ActionCallback {
        /**
         * 确认回调
         */
        fun onConfirm()

        fun onDismiss(cancelled: Boolean)
    }
}
