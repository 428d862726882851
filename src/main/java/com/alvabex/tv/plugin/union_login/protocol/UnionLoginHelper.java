/*
 * Static helpers that toggle the "union_login" entry in the shared kill-process map, copy two
 * strings into PluginConstants fields, and show a toast.
 */
package com.alvabex.tv.plugin.union_login.protocol;

import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.constants.PluginConstants;
import com.alvabex.tv.plugin.library.common.widget.CommonToast;

public class UnionLoginHelper {
    public static void forbideKillProcess() {
        // false here and true in allowKillProcess; each call overwrites the same key.
        AbsPluginApplication.killProcessList.put("union_login", false);
    }

    public static void allowKillProcess() {
        AbsPluginApplication.killProcessList.put("union_login", true);
    }

    public static void setLoginInterceptorAuthCode(String authCode) {
        PluginConstants.defaultName = authCode;
    }

    public static void setLoginInterceptorProfileKey(String profileKey) {
        PluginConstants.defaultTag = profileKey;
    }

    public static void showToast(String message) {
        CommonToast.showToast(message);
    }
}
