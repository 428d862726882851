/*
 * Shows a two-button confirmation dialog for logging the user out, centered in its window with the
 * left button focused. The account API is created once in init. A left-button press reports a
 * click, calls b() on any earlier callback, then stores a fresh callback and passes it to the
 * API's a() call with "user_logout". That callback routes the response into handleLogoutResult,
 * which closes the dialog and then either clears the stored token and reports success, or toasts
 * the response text and reports failure. The right button only closes the dialog.
 */
package com.alvabex.tv.plugin.account.login.view.dialog

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.account.api.a.x30_a
import com.bytedance.sdk.account.api.a.x30_c
import com.bytedance.sdk.account.api.x30_f
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.report.AccountLoginReporter
import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.commonui.CommonUiBinder
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.tvbase.modules.login.LoginModule
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.ss.android.token.TokenManager
import org.json.JSONObject

class AccountLogoutDialog protected constructor() : AbsAnimationDialog(null) {

    private lateinit var mRootView: LinearLayout
    private var leftButton: TvAutoScaleTextView? = null
    private var rightButton: TvAutoScaleTextView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var accountApi: x30_f? = null
    /**
     * Holds the callback of the latest press only, because each press replaces it after calling
     * b() on the old one.
     */
    private var logoutCallback: x30_a<x30_c>? = null
    private var from: String? = null
    private var enterFrom: String? = null

    override fun init() {
        super.init()
        mRootView = findViewById(R.id.root_container)
        leftButton = findViewById(R.id.btn_left)
        rightButton = findViewById(R.id.btn_right)

        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)

        CommonUiBinder.setButtonUI(leftButton, "\u9000\u51fa")
        CommonUiBinder.setButtonUI(rightButton, "\u53d6\u6d88")

        val title = AbsPluginApplication.getInst().resources.getString(R.string.dialog_title_logout)
        CommonUiBinder.setDialogTextUI(titleView, title, true)
        CommonUiBinder.setDialogTextUI(contentView, null, false)

        accountApi = BDAccountDelegate.createBDAccountApi(context.applicationContext)
        leftButton?.setOnClickListener {
            // b() is called on the previous callback before it is overwritten, so repeated presses
            // never leave an older callback stored alongside the new one.
            logoutCallback?.b()
            AccountLoginReporter.reportLogoutClick()
            logoutCallback = object : x30_a<x30_c>() {
                override fun a(response: x30_c?) {
                    handleLogoutResult(response, false)
                }
            }
            accountApi?.a("user_logout", null, logoutCallback)
        }
        // Focus starts on the left button, so D-pad selection lands on it when the dialog opens.
        window?.run {
            setGravity(Gravity.CENTER)
            leftButton?.requestFocus()
        }

        rightButton?.setOnClickListener {
            dismiss()
        }
    }

    override fun getAnimationView(): View {
        return mRootView
    }

    /**
     * The dialog is closed before the response is examined, so a null response just closes it and
     * reports nothing. When e is 0 the token is cleared and reportLogoutResult gets 1. Any other e
     * reports 0 and toasts g. showLogoutTips decides whether the login page is opened afterwards,
     * with enterFrom and from as its source fields.
     */
    private fun handleLogoutResult(it: x30_c?, showLogoutTips: Boolean) {
        dismiss()
        if (it == null) {
            return
        }

        if (it.e == 0) {
            TokenManager.clearToken()
            AccountLoginReporter.reportLogoutResult(1, it.e, it.g)
            if (showLogoutTips) {
                ServiceLocator.getService(LoginModule::class.java).openLoginPage(
                    context,
                    JSONObject().apply {
                        put("enter_from", enterFrom)
                        put("from", from)
                    },
                    AbsPluginApplication.getInst().resources.getString(R.string.account_logout_tips),
                    false
                )
            }
        } else {
            // A null or empty g skips the toast, but the failure is still reported below.
            if (!it.g.isNullOrEmpty()) {
                ToastUtils.showCenterToast(context, it.g)
            }
            AccountLoginReporter.reportLogoutResult(0, it.e, it.g)
        }
    }

    override fun getLayout(): Int = R.layout.ui_dialog
}
