package com.bytedance.android.livesdk.utils;

import com.bytedance.android.live.service.ServiceManager;
import com.bytedance.android.livehostapi.foundation.AppInfoService;

public class LiveEnvUtils {

    public static boolean isLiveHostAvailable() {
        // Calls through with no null check on the looked-up service.
        return ServiceManager.getService(AppInfoService.class).isHostAvailable();
    }

    /**
     * Without the live host the SaaS middleware identifies the app and device itself, so requests carry those headers.
     */
    public static boolean shouldAddDeviceHeaders() {
        return !isLiveHostAvailable();
    }

}
