/*
 * Sends two diagnostic app log events about account state, each posted to the main handler with a
 * delay. reportSpLoginStatus checks whether an is_login key exists in two preference files.
 * reportAccountInitError sends an error's message and stack trace. Exceptions thrown while the
 * parameters are built are swallowed.
 */
package com.alvabex.tv.plugin.common.business.login.helper;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.utility.GlobalHandler;

import org.json.JSONObject;

import java.util.Arrays;

public class AccountReporter {

    public static void reportSpLoginStatus() {
        try {
            final boolean ownSpHasLogin = SharedPrefHelper.getInstance().contains("default_settings", "is_login");
            final boolean sdkSpHasLogin = SharedPrefHelper.getInstance().contains("com.bytedance.sdk.account_setting", "is_login");

            final JSONObject params = new JSONObject();
            // The cleared flags are the inverse of key presence, so a missing key reports true.
            params.put("own_sp_has_bean_cleared", !ownSpHasLogin);
            params.put("sdk_sp_has_bean_cleared", !sdkSpHasLogin);
            // sdk_sp_is_login is added only when the key exists, and is read with false as the
            // fallback.
            if (sdkSpHasLogin) {
                boolean is_login = SharedPrefHelper.getInstance().getBoolean("com.bytedance.sdk.account_setting", "is_login", false);
                params.put("sdk_sp_is_login", is_login);
            }
            // Params are built now but logged after 2 * 1000 = 2000 ms. The posted Runnable runs
            // outside this try, so a failure while logging is not caught here.
            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogCompat.onEventV3("sp_contains_login_status_key", params);
                }
            }, 2 * 1000);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void reportAccountInitError(Throwable error) {
        if (error == null) return;
        try {
            final JSONObject params = new JSONObject();
            params.put("error_msg", error.getMessage());
            // Arrays.toString flattens the stack into one bracketed, comma-separated string.
            params.put("stack_trace", Arrays.toString(error.getStackTrace()));

            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogCompat.onEventV3("account_sdk_init_error", params);
                }
            }, 2 * 1000);
        } catch (Exception e) {
            // ignore
        }
    }

}
