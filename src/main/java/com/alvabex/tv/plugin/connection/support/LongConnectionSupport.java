/*
 * Capability probes that ask the host application whether it supports long connections and
 * Frontier connections. Each probe returns the host's answer, or logs and returns false when the
 * host call throws.
 */
package com.alvabex.tv.plugin.connection.support;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

import kotlin.jvm.JvmStatic;

public final class LongConnectionSupport {
    public static final LongConnectionSupport instance = new LongConnectionSupport();

    private LongConnectionSupport() { }

    @JvmStatic
    public static final boolean isLongConnectionSupported() {
        // Catching Throwable rather than Exception also covers errors such as NoSuchMethodError,
        // which the log text attributes to an older host.
        try {
            return HostApplicationUtils.isSupportLongConnection();
        } catch (Throwable e) {
            Logger.d("BaseLongConnectionManager", "低版本宿主，不支持长连接");
            return false;
        }
    }

    @JvmStatic
    public static final boolean isFrontierSupported() {
        try {
            return HostApplicationUtils.isSupportFrontier();
        } catch (Throwable e) {
            Logger.d("BaseLongConnectionManager", "低版本宿主，不支持 Frontier 长连接");
            return false;
        }
    }
}
