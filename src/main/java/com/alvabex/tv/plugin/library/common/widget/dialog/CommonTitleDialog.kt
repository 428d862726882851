/*
 * Shows a two-button dialog whose only text is the title. The content view is given no text, and
 * the button labels start empty until setContent fills them. Button clicks set a flag and close
 * the dialog, and dismiss turns those flags into exactly one report. Confirm reports through
 * onConfirm alone, cancel reports onResult(true), and any other dismissal reports onResult(false).
 * The flags are reset after every dismiss so each showing starts clean.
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
class CommonTitleDialog(context: Context) : AbsAnimationDialog(context) {

    protected lateinit var mRootView: LinearLayout
    private lateinit var mConfirmBtn: TvAutoScaleTextView
    private lateinit var mCancelBtn: TvAutoScaleTextView
    private lateinit var mTitleView: TextView
    /**
     * Unlike the other views, this one is looked up without a non-null assertion and is passed to
     * the helper as it is, possibly null.
     */
    private var infoView: TextView? = null
    private var confirmClicked: Boolean = false
    private var cancelClicked: Boolean = false
    private var resultListener: ConfirmListener? = null

    override fun getAnimationView(): View {
        return mRootView
    }

    @SuppressLint("WrongConstant")
    override fun init() {
        super.init()
        mRootView = findViewById(R.id.root_container)!!
        mConfirmBtn = findViewById(R.id.btn_left)!!
        mCancelBtn = findViewById(R.id.btn_right)!!
        infoView = findViewById(R.id.tv_content)
        mTitleView = findViewById(R.id.tv_title)!!
        TextViewHelper.setTextWithFocus(mConfirmBtn, "")
        TextViewHelper.setTextWithFocus(mCancelBtn, "")
        mConfirmBtn.setOnClickListener {
            resultListener?.onConfirm()
            confirmClicked = true
            dismiss()
        }
        mCancelBtn.setOnClickListener {
            cancelClicked = true
            dismiss()
        }
    }

    /**
     * Uses views that init assigns, so call it after init. The content view always receives null
     * text here, which leaves the title to carry the message.
     */
    fun setContent(info: String, confirmInfo: String, cancelInfo: String) {
        TextViewHelper.setTextWithFocus(mConfirmBtn, confirmInfo)
        TextViewHelper.setTextWithFocus(mCancelBtn, cancelInfo)
        TextViewHelper.setTextOrHide(mTitleView, info, true)
        TextViewHelper.setTextOrHide(infoView, null, false)
    }

    fun setResultListener(listener: ConfirmListener) {
        resultListener = listener
    }

    override fun show() {
        super.show()
        mConfirmBtn.requestFocus()
    }

    /**
     * For example, a dismissal that no button caused leaves both flags false and gives
     * onResult(false), while a cancel click gives onResult(true). The listener is optional, so
     * when it is null the report is skipped.
     */
    override fun dismiss() {
        super.dismiss()
        if (!confirmClicked) {
            resultListener?.onResult(cancelClicked)
        }
        confirmClicked = false
        cancelClicked = false
    }

    override fun getLayout(): Int {
        return R.layout.ui_dialog
    }

    interface ConfirmListener {
        fun onConfirm()
        fun onResult(cancelled: Boolean)
    }
}
