// Stand-in for the analytics SDK's TeaAgent: init keeps the app's identity; events go to nobody.
package com.ss.android.common.applog;

import com.ss.android.deviceregister.DeviceRegisterManager;

public final class TeaAgent {
    private TeaAgent() {
    }

    public static void init(TeaConfig config) {
        if (config == null) {
            return;
        }
        DeviceRegisterManager.init(config.context);
        if (config.appContext != null) {
            AppLog.setAppContext(config.appContext);
        }
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    public static String getClientUDID() {
        return DeviceRegisterManager.getClientUDID();
    }

    /** Would flush the pending events before the process ends; there are none to send. */
    public static void onAppQuit() {
    }
}
