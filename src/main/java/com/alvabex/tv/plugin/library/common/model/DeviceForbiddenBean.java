/*
 * Gson model of a device status response: a numeric code, a message, and a data block holding
 * status and forbidden flags. The data field stays null when the JSON has no data object.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class DeviceForbiddenBean {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public DeviceStatusData data;
    @SerializedName("message")
    public String message;

    public static class DeviceStatusData {

        @SerializedName("status")
        public boolean status;
        @SerializedName("forbidden")
        public boolean forbidden;
    }
}
