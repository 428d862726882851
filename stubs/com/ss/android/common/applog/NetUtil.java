// Replacement for the analytics SDK's NetUtil: the common request parameters, computed on this device.
package com.ss.android.common.applog;

import java.util.Map;

public final class NetUtil {
    private NetUtil() {
    }

    public static void putCommonParams(Map<String, String> params, boolean isApi) {
        if (params != null) {
            AppLog.putCommonParams(params, false);
        }
    }
}
