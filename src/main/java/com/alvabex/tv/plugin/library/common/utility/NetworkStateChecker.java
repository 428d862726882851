/*
 * Reports whether a network is available, with a plugin setting choosing how. With it enabled,
 * NetworkUtils' fast network type lookup is tried first, and only a NONE result leads to a full
 * lookup. Otherwise the host's NetworkUtilsCompat.isNetworkOn answers.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

import kotlin.jvm.JvmStatic;

/**
 * 网络状态检测工具.
 */
public final class NetworkStateChecker {

    public static final NetworkStateChecker INSTANCE = new NetworkStateChecker();

    private NetworkStateChecker() {

    }

    @JvmStatic
    public static final boolean isNetworkAvailable() {
        if (PluginSettings.inst().mNewNetworkTester.enable()) { // 视频新网络探测
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkTypeFast(AbsPluginApplication.getInst());
            if (networkType == NetworkUtils.NetworkType.NONE) {
                try {
                    // Fast checking is switched off before the full lookup; a failure here is
                    // ignored so the full lookup still runs.
                    NetworkUtils.setUseCheckNetworkFast(false);
                } catch (Throwable ignored) {
                }
                networkType = NetworkUtils.getNetworkType(AbsPluginApplication.getInst());
            }
            return networkType != NetworkUtils.NetworkType.NONE;
        } else {
            return NetworkUtilsCompat.isNetworkOn();
        }
    }
}
