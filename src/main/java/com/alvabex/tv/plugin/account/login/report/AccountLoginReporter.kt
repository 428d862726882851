package com.alvabex.tv.plugin.account.login.report

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import org.json.JSONObject

/**
 * Events of the account dialogs: the account management popup and logging out.
 */
object AccountLoginReporter {

    @JvmStatic
    fun reportAccountManageShow() {
        AppLogCompat.onEventV3("account_manage_show", JSONObject().put("popup_type", "account_management"))
    }

    @JvmStatic
    fun reportLogoutClick() {
        AppLogCompat.onEventV3("logout_click", JSONObject().put("click_position", "logout"))
    }

    /**
     * status is 1 for success and 0 for failure; errorCode and errorMessage come from the account
     * SDK's response.
     */
    @JvmStatic
    fun reportLogoutResult(status: Int, errorCode: Int, errorMessage: String?) {
        val params = JSONObject()
        params.put("status", if (status == 1) "success" else "fail")
        params.put("error_code", errorCode)
        params.put("fail_info", errorMessage ?: "")
        AppLogCompat.onEventV3("logout_result", params)
    }
}
