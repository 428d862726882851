/*
 * Link-mic details for one user: an access key, a numeric and a string link-mic id, a joinable
 * flag, a confluence type, RTC extra info, an app id and sign, and a vendor. Gson fills it from
 * JSON, and LinkMicUserInfoAdapter fills it from protobuf.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class LinkMicUserInfo {
    @SerializedName("access_key")
    public String accessKey;
    /**
     * The adapter fills linkMicId from field 2 and linkmicIdStr from field 8 separately, so
     * nothing in this code keeps the two in step.
     */
    @SerializedName("link_mic_id")
    public long linkMicId;
    @SerializedName("joinable")
    public boolean joinable;
    @SerializedName("confluence_type")
    public int confluenceType;
    @SerializedName("rtc_ext_info")
    public String rtcExtInfo;
    @SerializedName("rtc_app_id")
    public String rtcAppId;
    @SerializedName("rtc_app_sign")
    public String rtcAppSign;
    /**
     * See {@link #linkMicId}
     */
    @SerializedName("linkmic_id_str")
    public String linkmicIdStr;
    /**
     *  SDK来源
     */
    @SerializedName("vendor")
    public int vendor;
}
