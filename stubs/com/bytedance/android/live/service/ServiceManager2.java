// Stand-in for the live SDK's service registry (shares the registry of ServiceManager).
package com.bytedance.android.live.service;

public class ServiceManager2 {
    public static <T> void registerService(Class<T> type, T service) {
        ServiceManager.registerService(type, service);
    }

    public static <T> T getService(Class<T> type) {
        return ServiceManager.getService(type);
    }
}
