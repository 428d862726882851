/*
 * Shows a two-button prompt with the title hidden, a fixed message in the content view and a
 * confirm label taken from the constructor, which falls back to a default string. init looks up
 * the views in the shared ui_dialog layout and wires both buttons. Each click forwards to the
 * ConfirmListener and then closes the dialog. setInfoText can replace the message afterwards, and
 * show moves focus to the confirm button so remote-control navigation starts there.
 */
package com.alvabex.tv.plugin.library.common.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.TextViewHelper
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog

@Suppress("DEPRECATION")
class CommonInfoDialog(context: Context, private val confirmText:String = "开始检测") : AbsAnimationDialog(context) {

    protected lateinit var mRootView: LinearLayout
    private lateinit var mConfirmBtn: TvAutoScaleTextView
    private lateinit var mCancelBtn: TvAutoScaleTextView
    private lateinit var mTitleView: TextView
    private lateinit var mInfoView: TextView
    private var confirmClicked: Boolean = false
    /**
     * This is lateinit with no default, so setConfirmListener must be called before either button
     * is clicked, because reading an unset listener throws.
     */
    private lateinit var mConfirmListener: ConfirmListener

    /**
     * Returns the root container that init assigns, so it must not be reached before init has run.
     */
    override fun getAnimationView(): View {
        return mRootView
    }

    @SuppressLint("WrongConstant")
    override fun init() {
        super.init()
        mRootView = findViewById(R.id.root_container)!!
        mConfirmBtn = findViewById(R.id.btn_left)!!
        mCancelBtn = findViewById(R.id.btn_right)!!
        mInfoView = findViewById(R.id.tv_content)!!
        mTitleView = findViewById(R.id.tv_title)!!
        TextViewHelper.setTextWithFocus(mConfirmBtn, confirmText)
        TextViewHelper.setTextWithFocus(mCancelBtn, "取消")
        mTitleView.visibility = View.GONE
        TextViewHelper.setTextOrHide(mInfoView, "播放中是否出现问题？（如：卡顿、黑屏、花屏、音画不同步等）", false)
        mConfirmBtn.setOnClickListener {
            mConfirmListener.onConfirm()
            confirmClicked = true
            dismiss()
        }
        mCancelBtn.setOnClickListener {
            mConfirmListener.onCancel()
            dismiss()
        }
    }

    /**
     * Reads mInfoView, which init assigns, so it only works after init has run.
     */
    fun setInfoText(info: String) {
        TextViewHelper.setTextOrHide(mInfoView, info, false)
    }

    fun setConfirmListener(listener: ConfirmListener) {
        mConfirmListener = listener
    }

    override fun show() {
        super.show()
        mConfirmBtn.requestFocus()
    }

    override fun dismiss() {
        super.dismiss()
        confirmClicked = false
    }

    override fun getLayout(): Int {
        return R.layout.ui_dialog
    }

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }
}
