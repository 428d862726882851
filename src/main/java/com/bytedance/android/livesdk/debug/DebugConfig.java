/*
 * Lazily created singleton that holds a debug-enable flag and a network interceptor, and reports
 * whether the app runs on a local test channel.
 */
package com.bytedance.android.livesdk.debug;

import android.text.TextUtils;

import com.bytedance.android.live.service.ServiceManager2;
import com.bytedance.android.livehostapi.foundation.AppInfoService;
import com.bytedance.retrofit2.intercept.Interceptor;

/**
 * 测服相关
 */
public class DebugConfig {
    private boolean enabled = false;
    private Interceptor interceptor;
    private static DebugConfig instance;

    public static DebugConfig getInstance() {
        if (instance == null) {
            synchronized (DebugConfig.class) {
                if (instance == null) {
                    instance = new DebugConfig();
                }
            }
        }
        return instance;
    }

    private DebugConfig() {

    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Returns false at once while enabled is false, skipping the service lookup. Otherwise it is
     * true only when the host channel equals "local_test", and TextUtils.equals yields false, not
     * an exception, for a null channel.
     */
    public boolean isLocalTest() {
        if (!enabled) {
            return false;
        }
        AppInfoService service = ServiceManager2.getService(AppInfoService.class);
        String channel = service.getChannel();
        return TextUtils.equals("local_test", channel);
    }
}
