/*
 * A confirmation dialog built on the shared ui_dialog layout. It hides the title, shows a fixed
 * message and labels the left and right buttons OK and Cancel. Showing the dialog logs
 * "setting_verify_show". Every dismiss logs "setting_verify_click", with button_name taken from
 * the confirmed flag, which only the OK button sets just before it dismisses. ConfirmListener is
 * the callback type that both this dialog and PersonalRecommandDialog use.
 */
package com.alvabex.tv.plugin.mine.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.TextViewHelper
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import org.json.JSONException
import org.json.JSONObject

class PlayerSettingDialog(context: Activity) : AbsAnimationDialog(context) {

    /**
     * This must be set through setConfirmListener before the OK button is clicked; reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var confirmListener: ConfirmListener
    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView
    private lateinit var rootView: View
    private lateinit var contentView: LinearLayout
    private lateinit var confirmBtn: TvAutoScaleTextView
    private lateinit var cancelBtn: TvAutoScaleTextView
    private var confirmed = false

    override fun init() {
        super.init()
        titleTv = findViewById(R.id.tv_title)
        contentTv = findViewById(R.id.tv_content)
        rootView = findViewById(R.id.root_container)
        contentView = findViewById(R.id.view_logout_background)
        confirmBtn = findViewById(R.id.btn_left)
        cancelBtn = findViewById(R.id.btn_right)
        titleTv.visibility = View.GONE
        val resources = AbsPluginApplication.getInst().resources
        contentTv.text = resources.getString(R.string.play_change_info2)
        TextViewHelper.setTextWithFocus(confirmBtn, resources.getString(R.string.ok))
        TextViewHelper.setTextWithFocus(cancelBtn, resources.getString(R.string.cancel))

        // Setting WRAP_CONTENT on both the container and the message makes the dialog shrink to
        // fit the text. Reassigning layoutParams is what applies the new width.
        var layoutParams = contentView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView.layoutParams = layoutParams

        layoutParams = contentTv.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        contentTv.layoutParams = layoutParams

        // The order matters: confirmed must be true before dismiss() runs so the click event logs
        // "confirm".
        confirmBtn.setOnClickListener{confirmListener.onConfirm(); confirmed = true; dismiss()}
        cancelBtn.setOnClickListener{dismiss()}
    }

    fun setConfirmListener(confirmListener : ConfirmListener){
        this.confirmListener = confirmListener
    }

    override fun getLayout(): Int {
        return R.layout.ui_dialog
    }

    override fun getAnimationView(): View {
        return rootView
    }

    override fun show() {
        super.show()
        confirmBtn.requestFocus()
        AppLogCompat.onEventV3("setting_verify_show")
    }

    /**
     * Any dismiss other than the OK button, such as Cancel, logs "cancel" because confirmed is
     * still false.
     */
    override fun dismiss() {
        super.dismiss()
        val params = JSONObject()
        try {
            params.put("button_name", if (confirmed) "confirm" else "cancel")
        } catch (e: JSONException) {
        }
        AppLogCompat.onEventV3("setting_verify_click", params)
        // Cleared so the next showing starts as "cancel".
        confirmed = false
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
