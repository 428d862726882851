// Stand-in for the live SDK's foundation module: registers the foundation service and the host's app info (from the
// app info the middleware was started with) when created.
package com.bytedance.android.livehostapi.foundation;

import android.content.Context;

import com.bytedance.android.live.saas.middleware.SaasMiddleware;
import com.bytedance.android.live.service.ServiceManager;

public class FoundationModule {
    public FoundationModule() {
        if (ServiceManager.getService(FoundationService.class) == null) {
            ServiceManager.registerService(FoundationService.class, new FoundationServiceImpl());
        }
        if (ServiceManager.getService(AppInfoService.class) == null) {
            ServiceManager.registerService(AppInfoService.class, new AppInfoService() {
                @Override
                public int getAppId() {
                    return SaasMiddleware.getAppInfo().getLevel();
                }

                @Override
                public String getAppName() {
                    return SaasMiddleware.getAppInfo().getAppName();
                }

                @Override
                public String getChannel() {
                    return SaasMiddleware.getAppInfo().getChannel();
                }

                @Override
                public Context context() {
                    return SaasMiddleware.getContext();
                }

                @Override
                public boolean isHostAvailable() {
                    return SaasMiddleware.getAppInfo() != null;
                }
            });
        }
    }
}
