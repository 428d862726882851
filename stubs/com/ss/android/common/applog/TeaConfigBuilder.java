// Stand-in for the analytics SDK's TeaConfigBuilder.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.AppContext;

public final class TeaConfigBuilder {
    private final Context context;
    private final boolean autoStart;
    private final UrlConfig urlConfig;
    private final AppContext appContext;

    private TeaConfigBuilder(Context context, boolean autoStart, UrlConfig urlConfig, AppContext appContext) {
        this.context = context;
        this.autoStart = autoStart;
        this.urlConfig = urlConfig;
        this.appContext = appContext;
    }

    public static TeaConfigBuilder create(Context context, boolean autoStart, UrlConfig urlConfig, AppContext appContext) {
        return new TeaConfigBuilder(context, autoStart, urlConfig, appContext);
    }

    public TeaConfig build() {
        return new TeaConfig(context, autoStart, urlConfig, appContext);
    }
}
