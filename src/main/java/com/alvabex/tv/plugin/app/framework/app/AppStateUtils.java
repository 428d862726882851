package com.alvabex.tv.plugin.app.framework.app;

import android.content.Context;
import android.content.res.Configuration;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.bytedance.sdk.account.impl.BDAccountDelegate;

/**
 * App-wide state read from the host: ids, foreground state, build and package flavour, login.
 * The package flavour comes from the host's package type ("mw" for the MW package, "lite" for
 * the lite one); the MW package uses its own card style.
 */
public final class AppStateUtils {

    private static final String PACKAGE_TYPE_MW = "mw";
    private static final String PACKAGE_TYPE_LITE = "lite";

    private AppStateUtils() {
    }

    // ids

    public static int getAppId() {
        return HostApplicationUtils.getAid();
    }

    public static int getAid() {
        return getAppId();
    }

    public static int aid() {
        return getAppId();
    }

    public static int appId() {
        return getAppId();
    }

    /** The host's own url scheme is "snssdk" followed by this value. */
    public static String getAppScheme() {
        return String.valueOf(getAppId());
    }

    // foreground / background

    public static boolean isAppForeground() {
        return !ActivityStack.isAppBackGround();
    }

    public static boolean isForeground() {
        return isAppForeground();
    }

    public static boolean isBackground() {
        return ActivityStack.isAppBackGround();
    }

    public static boolean isInBackground() {
        return isBackground();
    }

    /** True once the main launch has finished. */
    public static boolean isReady() {
        return LaunchUtils.isMainLaunchFinished();
    }

    // build and package flavour

    public static boolean isTestBuild() {
        return DebugUtils.isBuildDebug() || DebugUtils.isTestChannel();
    }

    public static boolean isMwPackage() {
        return PACKAGE_TYPE_MW.equalsIgnoreCase(HostBuildUtils.getPackageType());
    }

    public static boolean isMwMode() {
        return isMwPackage();
    }

    public static boolean isMwStyle() {
        return isMwPackage();
    }

    public static boolean b() {
        return isMwStyle();
    }

    /** The default style is every package's except the MW one. */
    public static boolean isDefaultStyle() {
        return !isMwStyle();
    }

    public static boolean isPlatformStyle() {
        return isDefaultStyle();
    }

    public static boolean isRoundedCardStyle() {
        return isDefaultStyle();
    }

    public static boolean isLiteMode() {
        return PACKAGE_TYPE_LITE.equalsIgnoreCase(HostBuildUtils.getPackageType());
    }

    /** Full features (new endpoints, selling counts, plug-in features) are off in the lite package. */
    public static boolean isNewVersion() {
        return !isLiteMode();
    }

    public static boolean isSellingCountEnabled() {
        return !isLiteMode();
    }

    public static boolean isPluginEnabled() {
        return !isLiteMode();
    }

    public static boolean isLynxSupported() {
        return !isLiteMode() && !isLowEndDevice();
    }

    /** The douyin agreement is shown instead of the app's own where the host has no login of its own. */
    public static boolean isDyAgreementMode() {
        return !HostBuildUtils.isEnableLogin();
    }

    // device

    public static boolean isLowEndDevice() {
        return PlayerLocalDefaultSettings.isLowerDevice();
    }

    public static boolean isTablet() {
        Context context = HostApplicationUtils.getContext();
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    // user

    public static boolean isLoggedIn() {
        Context context = HostApplicationUtils.getContext();
        return context != null && BDAccountDelegate.instance(context).a();
    }

    /** Restricted features need a signed-in user. */
    public static boolean isRestricted() {
        return !isLoggedIn();
    }

    /** Teenager mode's dialog controller reports it showing while the mode is on. */
    public static boolean isTeenagerModeOn() {
        TeenagerService service = PluginServiceLocator.obtainService(TeenagerService.class);
        return service != null && service.getDialogController() != null && service.getDialogController().isShowing();
    }
}
