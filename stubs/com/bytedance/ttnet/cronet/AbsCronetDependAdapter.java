// Stand-in for ttnet's AbsCronetDependAdapter: the app-information callbacks of the Cronet engine,
// which is not here; subclasses answer them and nothing asks.
package com.bytedance.ttnet.cronet;

import java.util.ArrayList;

public abstract class AbsCronetDependAdapter {
    public void sendAppMonitorEvent(String json, String jsonType) {
    }

    public boolean loggerDebug() {
        return false;
    }

    public String getIId() {
        return null;
    }

    public String getDeviceId() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getSdkAppId() {
        return null;
    }

    public String getSdkVersion() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getVersionCode() {
        return null;
    }

    public String getVersionName() {
        return null;
    }

    public String getUpdateVersionCode() {
        return null;
    }

    public String getManifestVersionCode() {
        return null;
    }

    public String getAbVersion() {
        return null;
    }

    public String getAbClient() {
        return null;
    }

    public String getAbFlag() {
        return null;
    }

    public String getAbFeature() {
        return null;
    }

    public String getUUID() {
        return null;
    }

    public String getOpenUdid() {
        return null;
    }

    public void onEffectiveConnectionTypeChanged(int newEffectiveConnectionType) {
    }

    public void doLoadLibrary(String soName) {
    }

    public String getBypassBOEJSON() {
        return null;
    }

    public boolean needCustomLoadLibrary() {
        return false;
    }

    public ArrayList<byte[]> getOpaqueData() {
        return null;
    }

    public String getGetDomainDefaultJSON() {
        return null;
    }
}
