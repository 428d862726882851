// Stand-in for the host's device-registration header helper: the app id comes from the AppContext
// given to TeaAgent.init.
package com.ss.android.deviceregister.base;

import com.ss.android.common.applog.AppLog;

public final class RegistrationHeaderHelper {
    private RegistrationHeaderHelper() {
    }

    public static int getAppId() {
        return AppLog.getAppId();
    }
}
