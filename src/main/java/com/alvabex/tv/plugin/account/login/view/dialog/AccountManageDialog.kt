/*
 * Account-management dialog with two styled buttons: one logs out, and the other logs out and then
 * opens the login page so another account can sign in. Both buttons share one account API instance
 * and one stored callback. Each press calls b() on the previous callback, stores a new one and
 * issues the same "user_logout" call. The two paths differ only in the event they log and the
 * showLogoutTips flag their callback passes to handleLogoutResult. Showing the dialog fires two
 * show events, and every dismiss, including the one handleLogoutResult performs first, calls b()
 * on the stored callback.
 */
package com.alvabex.tv.plugin.account.login.view.dialog

import android.view.View
import com.bytedance.sdk.account.api.a.x30_a
import com.bytedance.sdk.account.api.a.x30_c
import com.bytedance.sdk.account.api.x30_f
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.report.AccountLoginReporter
import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.tvbase.modules.login.LoginModule
import com.alvabex.tv.plugin.ui.makeColorfulButtonSelector
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.ss.android.token.TokenManager
import org.json.JSONObject

class AccountManageDialog protected constructor() : AbsAnimationDialog(null) {
    private lateinit var mRootView: View
    private lateinit var mLogoutBtn: TvAutoScaleTextView
    private lateinit var mSwitchBtn: TvAutoScaleTextView

    private var accountApi: x30_f? = null
    private var logoutCallback: x30_a<x30_c>? = null
    private var enterFrom: String? = null
    private var from: String? = null

    override fun init() {
        super.init()
        mRootView = findViewById(R.id.root_logout_dialog)
        mLogoutBtn = findViewById(R.id.btn_logout)
        mSwitchBtn = findViewById(R.id.btn_switch)
        // Both buttons get the colorful selector, a 1.12 zoom and bold text on focus, so the
        // focused one stands out from the other.
        mLogoutBtn.background = makeColorfulButtonSelector()
        mSwitchBtn.background = makeColorfulButtonSelector()
        mLogoutBtn.setZoomInScale(1.12F, 1.12F)
        mSwitchBtn.setZoomInScale(1.12F, 1.12F)
        mLogoutBtn.setFocusBold(true)
        mSwitchBtn.setFocusBold(true)
        accountApi = BDAccountDelegate.createBDAccountApi(context.applicationContext)
        mLogoutBtn.setOnClickListener {
            // Calling b() on the old callback before replacing it keeps only the latest press's
            // callback in the field.
            logoutCallback?.b()
            AccountLoginReporter.reportLogoutClick()
            logoutCallback = object : x30_a<x30_c>() {
                override fun a(response: x30_c?) {
                    handleLogoutResult(response, false)
                }
            }
            accountApi?.a("user_logout", null, logoutCallback)
        }
        mSwitchBtn.setOnClickListener {
            // Same request as the logout button, but it logs a change-account event instead of
            // reportLogoutClick and passes true so the login page follows a successful logout.
            logoutCallback?.b()
            AppLogCompat.onEventV3("click_popup_change_account")
            logoutCallback = object : x30_a<x30_c>() {
                override fun a(response: x30_c?) {
                    handleLogoutResult(response, true)
                }
            }
            accountApi?.a("user_logout", null, logoutCallback)
        }
    }

    override fun show() {
        super.show()
        // Two show events are sent, one through the reporter and one directly through
        // AppLogCompat.
        AccountLoginReporter.reportAccountManageShow()
        AppLogCompat.onEventV3("show_popup_account_management")
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the base dismiss on every close path, so b() is called on the stored
        // callback, including when handleLogoutResult itself triggers the dismiss.
        logoutCallback?.b()
    }

    override fun getAnimationView(): View {
        return mRootView
    }

    /**
     * When e is 0 the token is cleared and 1 is reported. With showLogoutTips true, the login page
     * then opens with the logout tip text and a JSON of enter_from and from. Example: a switch
     * press whose response has e 0 clears the token, reports 1 and opens the login page. The same
     * response from the logout button stops after reporting.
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
                    context, JSONObject().apply {
                        put("enter_from", enterFrom)
                        put("from", from)
                    },
                    AbsPluginApplication.getInst().resources.getString(R.string.account_logout_tips),
                    false
                )
            }
        } else {
            // An empty or null g skips the toast but still reports 0 with the code.
            if (!it.g.isNullOrEmpty()) {
                ToastUtils.showCenterToast(context, it.g)
            }
            AccountLoginReporter.reportLogoutResult(0, it.e, it.g)
        }
    }

    override fun getLayout(): Int = R.layout.popup_logout
}
