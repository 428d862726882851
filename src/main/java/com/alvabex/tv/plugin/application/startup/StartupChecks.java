/*
 * Two startup hooks. checkLoginGuide updates the login guide strategy when the setting and the
 * host build allow login, but skips the update while HTTP is forced. reportDegradedHttp reports
 * and logs "http_degraded" when HTTP is forced.
 */
package com.alvabex.tv.plugin.application.startup;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils_342;
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

public class StartupChecks {
    public static void checkLoginGuide() {
        //登录引导
        if (PluginSettings.inst().mLoginGuideEnable.enable() && HostBuildUtils.isEnableLogin()) {
            try {
                // If the forced-HTTP check itself throws, the strategy is updated anyway in the
                // catch.
                if (!NetHostProxyUtils_342.isForceHttp()) {
                    LoginGuideHelper.getInstance().updateStrategy();
                }
            } catch (Throwable error) {
                LoginGuideHelper.getInstance().updateStrategy();
            }
        }
    }

    public static void reportDegradedHttp() {
        try {
            // Any throwable from the check, the report or the event log is ignored.
            if (NetHostProxyUtils_342.isForceHttp()) {
                ExceptionMonitor.ensureNotReachHere("http_degraded");
                AppLogCompat.onEventV3("http_degraded");
            }
        } catch (Throwable ignore) {
        }
    }
}
