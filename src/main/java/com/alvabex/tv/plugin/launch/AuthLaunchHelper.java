/*
 * On each launch, starts channel-specific authentication and then hands off to a shared
 * SchemaController. Static fields keep the controller and the Wasu UPM auth task across calls
 * until handleDestroy clears them. Authentication runs only when the intent's is_from_self extra
 * is false. When the extra is absent, it defaults to whether the main launch has already finished.
 * IPTV builds may additionally register and start the Chongqing channel auth service.
 */
package com.alvabex.tv.plugin.launch;

import android.app.Activity;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.auth.bestv.BestvAuthManager;
import com.alvabex.tv.plugin.auth.channel.ChannelAuthServiceImpl;
import com.alvabex.tv.plugin.auth.request.UpmAuthTask;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.service.auth.AuthCallback;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.jupiter.builddependencies.dependency.ServiceManager;

public class AuthLaunchHelper {

    private static SchemaController launchHelper;
    private static UpmAuthTask upmAuthHelper;

    public static void handleLaunch(Activity activity) {

        // Built only once, so a second launch before handleDestroy reuses the first activity's
        // controller.
        if (launchHelper == null) {
            launchHelper = new SchemaController(activity);
        }

        boolean isMainLaunchFinished = LaunchUtils.isMainLaunchFinished();

        // Example: with no extra and the main launch still running, the default is false and auth
        // runs. With the main launch finished, the default is true and auth is skipped.
        if (!activity.getIntent().getBooleanExtra("is_from_self", isMainLaunchFinished)) {
            if (PluginSettings.inst().mUpmAuthOpen.enable() && ChannelUtils.isWasu() && ChannelUtils.isNotIptv()) {
                if (upmAuthHelper == null) {
                    upmAuthHelper = new UpmAuthTask();
                }
                // The task is kept between launches, so an already authenticated task is not
                // restarted.
                if (!upmAuthHelper.isAuthenticated()) {
                    upmAuthHelper.startAuth(null, 1);
                }
            } else if (ChannelUtils.isBestv() && !ChannelUtils.isBlockOpenAuth()) {
                BestvAuthManager.INSTANCE.startAuthIfEnabled();
            }

            if (ChannelUtils.isIptv()){
                initChongQingAuth2();
            }
        }

        if (launchHelper != null) {
            launchHelper.handleLaunch();
        }
    }

    public static void handleDestroy(Activity activity) {
        // Without a controller, nothing is torn down, including any UPM task.
        if (launchHelper == null) {
            return;
        }

        if (upmAuthHelper != null) {
            upmAuthHelper = null;
        }

        launchHelper.onDestroy();
        launchHelper = null;
    }

    public static void initChongQingAuth2() {
        if(ChannelUtils.isIptv() && ChannelUtils.isChongqingDvbott() && PluginSettings.inst().mChongQingAuth.enable()){
            boolean result = ServiceManager.registerService(AuthCallback.class, new ChannelAuthServiceImpl());
            System.out.println("ChongQingAuth SchemaControllerHelper res："+result);
            // Initialization only happens after this call registers the service. A failed
            // registration logs a not_auth_2 event instead.
            if(result){
                PluginServiceLocator.obtainService(AuthCallback.class).initChongQingAuth();
            } else {
                AppLogCompat.onEventV3("channel_login_auth_result", "result", "not_auth_2");
            }
        }
    }
}
