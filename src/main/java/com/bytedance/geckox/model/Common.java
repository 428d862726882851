/*
 * Gson model of the shared fields. The constructor fills the id, version, device and region fields
 * and leaves appName null until it is assigned. os and sdkVersion keep the fixed values 0 and "1"
 * unless they are reassigned.
 */
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

/**
 * Device and app fields sent with every update check.
 */
public class Common {
    @SerializedName("aid")
    public long appId;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("region")
    public String region;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("os")
    public int os = 0;
    @SerializedName("sdk_version")
    public String sdkVersion = "1";

    public Common(long appId, String appVersion, String deviceId, String region) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.region = region;
    }
}
