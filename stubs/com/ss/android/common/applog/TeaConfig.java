// Stand-in for the analytics SDK's TeaConfig: what TeaAgent.init is given.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.AppContext;

public final class TeaConfig {
    final Context context;
    final boolean autoStart;
    final UrlConfig urlConfig;
    final AppContext appContext;

    TeaConfig(Context context, boolean autoStart, UrlConfig urlConfig, AppContext appContext) {
        this.context = context;
        this.autoStart = autoStart;
        this.urlConfig = urlConfig;
        this.appContext = appContext;
    }

    public Context getContext() {
        return context;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }
}
