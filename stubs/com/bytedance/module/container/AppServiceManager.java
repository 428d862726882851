// Stand-in for the host app's service container: services the host registers are handed out by
// interface. The host's app-launch service (quitting flushes the analytics) and common service (the display
// density is the platform's, nothing to adapt) are always there; others answer null until registered.
package com.bytedance.module.container;

import com.alvabex.android.tv.hostbase.service.IAppLaunchService;
import com.alvabex.android.tv.hostbase.service.ICommonService;
import com.ss.android.common.applog.TeaAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppServiceManager {
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    static {
        register(IAppLaunchService.class, TeaAgent::onAppQuit);
        register(ICommonService.class, activity -> { });
    }

    private AppServiceManager() {
    }

    public static <T> void register(Class<T> type, T service) {
        if (type != null && service != null) {
            sServices.put(type, service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type, Object... args) {
        return type == null ? null : (T) sServices.get(type);
    }
}
