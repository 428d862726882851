// Stand-in for the live SDK's foundation module: registers the foundation service when created.
package com.bytedance.android.livehostapi.foundation;

import com.bytedance.android.live.service.ServiceManager;

public class FoundationModule {
    public FoundationModule() {
        if (ServiceManager.getService(FoundationService.class) == null) {
            ServiceManager.registerService(FoundationService.class, new FoundationServiceImpl());
        }
    }
}
