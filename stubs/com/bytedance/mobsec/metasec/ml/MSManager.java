// Stand-in for the security SDK's per-app manager: keeps the ids it is given; nothing is collected or sent.
package com.bytedance.mobsec.metasec.ml;

public final class MSManager {
    private final String appId;
    private volatile String deviceId;
    private volatile String installId;

    MSManager(MSConfig config) {
        this.appId = config.appId;
        this.deviceId = config.deviceId;
        this.installId = config.installId;
    }

    public void setBDDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstallID(String installId) {
        this.installId = installId;
    }

    @Override
    public String toString() {
        return "MSManager{appId=" + appId + "}";
    }
}
