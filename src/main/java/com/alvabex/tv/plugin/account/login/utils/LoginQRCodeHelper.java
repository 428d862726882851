/*
 * Holds a single INSTANCE that decides whether QR-code login can rely on a Frontier long
 * connection and picks the matching polling interval from PluginSettings. isFrontierSupported's
 * result is meant to feed getPollingInterval's first argument.
 */
package com.alvabex.tv.plugin.account.login.utils;

import com.bytedance.common.utility.Logger;
import com.alvabex.android.tv.connection.abs.IFrontierService;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

public final class LoginQRCodeHelper {

    public static final LoginQRCodeHelper INSTANCE;

    private LoginQRCodeHelper() {

    }

    static {
        INSTANCE = new LoginQRCodeHelper();
    }

    /**
     * A host that throws from isSupportFrontier is treated as unsupported. When the host does
     * support it, the final answer comes from the plugin's IFrontierService.
     */
    public final boolean isFrontierSupported() {
        boolean isFrontierSupported = false;
        try {
            isFrontierSupported = HostApplicationUtils.isSupportFrontier();
        } catch (Throwable e) {
            // 低版本宿主调用该方法会抛异常，按不支持处理
            Logger.d("LoginQRCodeFrontierHelper", "低版本宿主，不支持 Frontier 长连接");
        }

        if (isFrontierSupported) {
            IFrontierService frontierService = PluginServiceLocator.obtainService(IFrontierService.class);
            return frontierService.isSupportFrontier();
        }
        return false;
    }

    /**
     * Uses the long-connection interval only when both flags are true. For example, (true, false)
     * falls back to mAccountQrCodeLoginCheckTime. The setting's intValue is widened to long.
     */
    public final long getPollingInterval(boolean isFrontierSupported, boolean isLongConnectionEnabled) {
        if (isFrontierSupported && isLongConnectionEnabled) {
            return PluginSettings.inst().mLongConnectionQRCodePollingInterval.get().intValue();
        } else {
            return PluginSettings.inst().mAccountQrCodeLoginCheckTime.get().intValue();
        }
    }
}
