/*
 * Shows a fixed two-button question on the shared ui_dialog layout. init looks up the views, hides
 * the title, fills in the button labels and the question, and wires both clicks to report to an
 * InfoListener before dismissing. Callers can replace the question with setInfoText and must
 * register a listener with setConfirmListener before either button is clicked, because the
 * listener field is lateinit. show moves focus to the confirm button, so remote-control navigation
 * starts there.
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

class CommonInfoDialog(context: Context) : AbsAnimationDialog(context) {
    protected lateinit var mRootView: LinearLayout
    private lateinit var mConfirmBtn: TvAutoScaleTextView
    private lateinit var mCancelBtn: TvAutoScaleTextView
    private lateinit var mConfirmListener: InfoListener
    private lateinit var mTitleView: TextView
    private lateinit var mInfoView: TextView
    private var confirmed = false

    /**
     * Returns the root container looked up in init, so init must have run before the base dialog
     * asks for the view to animate.
     */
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
        mInfoView = findViewById(R.id.tv_content)
        mTitleView = findViewById(R.id.tv_title)
        CommonUiHelper.setText(mConfirmBtn, "开始检测")
        CommonUiHelper.setText(mCancelBtn, "取消")
        // With the title hidden, only the question and the two buttons are visible.
        mTitleView.visibility = View.GONE
        CommonUiHelper.setText(mInfoView, "播放中是否出现问题？（如：卡顿、黑屏、花屏、音画不同步等）",
            false)
        // The left button is the confirm action. It calls the listener, sets the flag and
        // dismisses, and dismiss then clears the flag again.
        mConfirmBtn.setOnClickListener {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm()
            }
            confirmed = true
            dismiss()
        }
        mCancelBtn.setOnClickListener {
            if (mConfirmListener != null) {
                mConfirmListener.onCancel()
            }
            dismiss()
        }
    }

    fun setInfoText(info: String) {
        CommonUiHelper.setText(mInfoView, info, false)
    }

    fun setConfirmListener(listener: InfoListener) {
        this.mConfirmListener = listener
    }

    override fun show() {
        super.show()
        mConfirmBtn.requestFocus()
    }

    override fun dismiss() {
        super.dismiss()
        confirmed = false
    }

    interface InfoListener {
        /**
         * 确认回调
         */
        fun onConfirm()

        fun onCancel()
    }
}
