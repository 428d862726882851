// Stand-in for the live SDK's service registry (shares the registry of ServiceManager).
package com.bytedance.android.live.core;

import com.bytedance.android.live.service.ServiceManager;

public class ServiceManager2 {
    public static <T> void register(Class<T> type, T service) {
        ServiceManager.registerService(type, service);
    }

    public static <T> T getService(Class<T> type) {
        return ServiceManager.getService(type);
    }
}
