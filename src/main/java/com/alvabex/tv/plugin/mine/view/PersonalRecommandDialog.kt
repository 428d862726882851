/*
 * A two-button dialog that asks about personal recommendations. The title and description are
 * picked in show() based on isAd. Of the two buttons, only the cancel button calls the
 * ConfirmListener and sets confirmed before closing; the confirm button just closes. dismiss()
 * clears confirmed each time, so it is true only during a cancel-button dismiss.
 */
package com.alvabex.tv.plugin.mine.view

import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

class PersonalRecommandDialog protected constructor() : AbsAnimationDialog(null){
    private var confirmListener: PlayerSettingDialog.ConfirmListener ?= null
    lateinit var confirmBtn: TvAutoScaleTextView
    lateinit var cancelBtn: TvAutoScaleTextView
    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    lateinit var rootView: View
    private var confirmed = false
    private var isAd: Boolean = false

    override fun init() {
        super.init()
        rootView = findViewById(R.id.root_changeplayer_dialog)
        confirmBtn = findViewById(R.id.btn_confirm)
        // Each button gets its own selector drawable with the same 26dp value.
        confirmBtn.background = makeCustomButtonSelector(VUIUtils.dp2px(26F).toFloat())

        cancelBtn = findViewById(R.id.btn_cancel)
        cancelBtn.background = makeCustomButtonSelector(VUIUtils.dp2px(26F).toFloat())

        confirmBtn.setZoomInScale(1.12f, 1.12f)
        cancelBtn.setZoomInScale(1.12f, 1.12f)
        cancelBtn.setFocusBold(true)
        confirmBtn.setFocusBold(true)

        titleView = findViewById(R.id.txt_title)
        descView = findViewById(R.id.textView_1)
        confirmBtn.text = context.getText(R.string.mine_recommand_dialog_think_txt)
        confirmBtn.setIncludeFontPadding(false)
        cancelBtn.text = context.getText(R.string.mine_recommand_dialog_continue_txt)
        cancelBtn.setIncludeFontPadding(false)

        // The roles are crossed here. confirmBtn closes the dialog without notifying anyone, while
        // cancelBtn fires onConfirm, marks confirmed and then closes.
        confirmBtn.setOnClickListener{dismiss()}
        cancelBtn.setOnClickListener{confirmListener?.onConfirm(); confirmed = true; dismiss()}
    }

    override fun getLayout(): Int {
        return R.layout.settings_recommand_dialog
    }

    override fun getAnimationView(): View? {
        return rootView
    }

    override fun show() {
        super.show()

        // The text is set after super.show() on every showing, so isAd is read at show time rather
        // than in init.
        titleView.text = if (isAd) context.getText(R.string.mine_recommand_dialog_ad_title_txt) else context.getText(R.string.mine_recommand_dialog_title_txt)
        descView.text = if (isAd) context.getText(R.string.mine_recommand_dialog_ad_desc_txt) else context.getText(R.string.mine_recommand_dialog_desc_txt)

        // Focus starts on confirmBtn, the button that closes without calling the listener.
        confirmBtn.requestFocus()
    }

    override fun dismiss() {
        super.dismiss()
        confirmed = false
    }
}
