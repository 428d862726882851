/*
 * Tracks account events in order to keep an is_login value in the app log event header and to
 * report a session id. registerAccountEventListener installs a listener that refreshes the header
 * value on every event. On a type 0 event it also reports the sessionid cookie once, and on a type
 * 1 event it re-arms that report. The static fields shouldReportLogin and loginStatus carry this
 * state between events. setLoginStatus replaces the cached header value, which decides whether the
 * next event writes it again.
 */
package com.alvabex.tv.plugin.common.business.login.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.msconfig.MSConfigHelper;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;

public class AccountLoginTracker {
    public static boolean shouldReportLogin = true;
    /**
     * Kept in a static field; each call to registerAccountEventListener replaces it with a new
     * instance and passes that instance to the delegate.
     */
    public static com.bytedance.sdk.account.api.x30_b accountListener;

    public static void registerAccountEventListener() {

        accountListener = new com.bytedance.sdk.account.api.x30_b() {
            @Override
            public void onReceiveAccountEvent(BDAccountEvent event) {
                // The header refresh runs for every event type, before the type checks.
                reportLoginStatus();
                if (event.type == 0) {
                    if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && shouldReportLogin) {
                        // The flag is cleared before reportLogin, so a call that throws still
                        // counts as reported and is not retried on the next type 0 event.
                        shouldReportLogin = false;
                        try {
                            MSConfigHelper.reportLogin(getSessionId());
                        } catch (Throwable error) {
                        }
                    }
                } else if (event.type == 1) {
                    shouldReportLogin = true;
                }
            }
        };
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener);
    }

    /**
     * Splits the cookie string for the API host on ';' and each pair on '=', returning the trimmed
     * value of the first pair named sessionid. For example, "a=1; sessionid=xyz" gives "xyz". It
     * returns null when reading the cookie fails, when the cookie is empty, or when no pair
     * matches. A value that itself contains '=' splits into more than two parts and is skipped.
     */
    static String getSessionId() {
        String cookieString = null;
        try {
            cookieString = CookieManager.getInstance().getCookie(TvConstants.getApi());
        } catch (Throwable error) {
        }
        if (!TextUtils.isEmpty(cookieString)) {
            String[] pairs = cookieString.trim().split(";");
            for (String pair : pairs) {
                if (!TextUtils.isEmpty(pair)) {
                    String[] nameValue = pair.trim().split("=");
                    if (nameValue.length == 2 && "sessionid".equals(nameValue[0].trim())) {
                        return nameValue[1].trim();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts at -1, which matches neither 0 nor 1, so the first reportLoginStatus call always
     * writes the header.
     */
    private static int loginStatus = -1;

    public static void setLoginStatus(int status) {
        loginStatus = status;
    }

    static void reportLoginStatus() {
        boolean isLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
        // Writes only on a change. For example, a cached 1 and a current 0 add is_login=0 to the
        // header and cache 0, while a second 0 in a row does nothing.
        if (loginStatus != (isLogin ? 1 : 0)) {
            Bundle params = new Bundle();
            params.putInt("is_login", (isLogin ? 1 : 0));
            AppLogCompat.addParams2EventHeader(params);
            loginStatus = (isLogin ? 1 : 0);
        }
    }
}
