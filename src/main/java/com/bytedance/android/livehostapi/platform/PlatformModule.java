package com.bytedance.android.livehostapi.platform;

import com.bytedance.android.live.service.ServiceManager;

/**
 * Registers the platform service when created, unless one is registered already.
 */
public class PlatformModule {
    public PlatformModule() {
        if (ServiceManager.getService(PlatformService.class) == null) {
            ServiceManager.registerService(PlatformService.class, new PlatformServiceImpl());
        }
    }
}
