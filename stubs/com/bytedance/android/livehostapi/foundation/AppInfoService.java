// Stand-in for the live SDK's host app info service, provided by the host.
package com.bytedance.android.livehostapi.foundation;

import android.content.Context;

public interface AppInfoService {
    int getAppId();

    String getAppName();

    String getChannel();

    Context context();

    boolean isHostAvailable();
}
