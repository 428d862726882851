/*
 * Asks for playback feedback with a two-button dialog. init fills the title, message and button
 * labels with fixed texts, and setContent can replace them. Each button click sets either the
 * confirm or the cancel flag, clears the other, and closes the dialog. dismiss then reports once:
 * through onConfirm for the confirm button, onResult(true) for the cancel button and
 * onResult(false) for any other dismissal. show runs init itself if init has not run yet, then
 * focuses the confirm button.
 */
package com.alvabex.tv.plugin.library.common.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.TextViewHelper
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog

@Suppress("DEPRECATION")
class DetectDialog(context: Activity) : AbsAnimationDialog(context) {
    protected lateinit var mRootView: LinearLayout
    private lateinit var mConfirmBtn: TvAutoScaleTextView
    private lateinit var mCancelBtn: TvAutoScaleTextView
    private lateinit var mTitleView: TextView
    private lateinit var mInfoView: TextView
    private var confirmClicked: Boolean = false
    private var cancelClicked: Boolean = false
    private var detectListener: DetectCallback? = null

    override fun getAnimationView(): View {
        return mRootView
    }

    /**
     * init sets this flag, and show calls init only while it is still false. The flag is never
     * reset, so init does not repeat on later shows.
     */
    @SuppressLint("WrongConstant")
    private var initialized = false
    override fun init() {
        super.init()
        initialized = true
        mRootView = findViewById(R.id.root_container)!!
        mConfirmBtn = findViewById(R.id.btn_left)!!
        mCancelBtn = findViewById(R.id.btn_right)!!
        mTitleView = findViewById(R.id.tv_title)!!
        mInfoView = findViewById(R.id.tv_content)!!
        TextViewHelper.setTextWithFocus(mConfirmBtn, "正常")
        TextViewHelper.setTextWithFocus(mCancelBtn, "有问题")
        TextViewHelper.setTextOrHide(mTitleView, "播放反馈", true)
        TextViewHelper.setTextOrHide(mInfoView, "播放中是否出现问题？（如：卡顿、黑屏、花屏、音画不同步等）", false)
        mConfirmBtn.setOnClickListener {
            detectListener?.onConfirm()
            confirmClicked = true
            cancelClicked = false
            dismiss()
        }
        mCancelBtn.setOnClickListener {
            cancelClicked = true
            confirmClicked = false
            dismiss()
        }
    }

    /**
     * Uses views that init assigns, so calling it before init or before the first show fails on an
     * unset lateinit view.
     */
    fun setContent(title: String, info: String, confirmInfo: String, cancelInfo: String) {
        TextViewHelper.setTextWithFocus(mConfirmBtn, confirmInfo)
        TextViewHelper.setTextWithFocus(mCancelBtn, cancelInfo)
        TextViewHelper.setTextOrHide(mTitleView, title, true)
        TextViewHelper.setTextOrHide(mInfoView, info, false)
    }

    fun setDetectListener(listener: DetectCallback) {
        detectListener = listener
    }

    override fun show() {
        super.show()
        if (!initialized) {
            init()
        }
        mConfirmBtn.requestFocus()
    }

    /**
     * The flags are cleared after the report so the next showing does not inherit the previous
     * choice.
     */
    override fun dismiss() {
        super.dismiss()
        if (!confirmClicked) {
            detectListener?.onResult(cancelClicked)
        }
        confirmClicked = false
        cancelClicked = false
    }

    override fun getLayout(): Int {
        return R.layout.ui_dialog
    }

    interface DetectCallback {
        fun onConfirm()
        fun onResult(cancelled: Boolean)
    }
}
