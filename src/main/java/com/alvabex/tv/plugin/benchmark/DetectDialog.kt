/*
 * Playback feedback dialog with two answers, built on the shared ui_dialog layout and reporting
 * through a DetectListener. init fills in a default title, question and button labels, and
 * setDialogTexts can overwrite all four once init has run. show calls init itself when the
 * initialized flag is still false. Each click sets one of the confirmed and cancelled flags and
 * clears the other, and dismiss turns them into the callback and then resets both.
 */
package com.alvabex.tv.plugin.benchmark

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.commonui.CommonUiHelper
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView

class DetectDialog(context: Activity) : AbsAnimationDialog(context) {
    protected lateinit var mRootView: LinearLayout
    private lateinit var mConfirmBtn: TvAutoScaleTextView
    private lateinit var mCancelBtn: TvAutoScaleTextView
    private var confirmListener: DetectListener? = null
    private lateinit var mTitleView: TextView
    private lateinit var mInfoView: TextView
    private var confirmed = false
    private var cancelled = false
    private var initialized = false

    override fun getAnimationView(): View {
        return mRootView
    }

    override fun getLayout(): Int {
        return R.layout.ui_dialog
    }

    override fun init() {
        super.init()
        // Set first so that a later show does not run init again and rebind the click listeners.
        initialized = true
        mRootView = findViewById(R.id.root_container)
        mConfirmBtn = findViewById(R.id.btn_left)
        mCancelBtn = findViewById(R.id.btn_right)
        mTitleView = findViewById(R.id.tv_title)
        mInfoView = findViewById(R.id.tv_content)
        CommonUiHelper.setText(mConfirmBtn, "正常")
        CommonUiHelper.setText(mCancelBtn, "有问题")
        CommonUiHelper.setText(mTitleView, "播放反馈", true)
        CommonUiHelper.setText(mInfoView, "播放中是否出现问题？（如：卡顿、黑屏、花屏、音画不同步等）",
            false)
        // The left button reports onConfirm at once. The right button reports only through
        // dismiss.
        mConfirmBtn.setOnClickListener {
            confirmListener?.onConfirm()
            confirmed = true
            cancelled = false
            dismiss()
        }
        mCancelBtn.setOnClickListener {
            cancelled = true
            confirmed = false
            dismiss()
        }
    }

    fun setDialogTexts(title: String, info: String, confirmInfo: String, cancelInfo: String) {
        CommonUiHelper.setText(mConfirmBtn, confirmInfo)
        CommonUiHelper.setText(mCancelBtn, cancelInfo)
        CommonUiHelper.setText(mTitleView, title, true)
        CommonUiHelper.setText(mInfoView, info, false)
    }

    fun setConfirmListener(listener: DetectListener) {
        this.confirmListener = listener
    }

    override fun show() {
        super.show()
        // Runs init when show is reached first, after super.show, so the views exist before the
        // confirm button is asked for focus.
        if (!initialized) {
            init()
        }
        mConfirmBtn.requestFocus()
    }

    override fun dismiss() {
        super.dismiss()
        // For example, a confirm click gives only onConfirm, a cancel click gives onDismiss(true),
        // and any other dismissal gives onDismiss(false).
        if (!confirmed) {
            confirmListener?.onDismiss(cancelled)
        }
        confirmed = false
        cancelled = false
    }

    interface DetectListener {
        /**
         * 确认回调
         */
        fun onConfirm()

        fun onDismiss(cancelled: Boolean)
    }
}
