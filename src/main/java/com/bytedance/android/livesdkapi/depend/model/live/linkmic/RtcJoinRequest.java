/*
 * A join request: a source room id and open id, RTC extra info for the target, a join-channel flag
 * and a vendor. Gson fills it from JSON, and RtcJoinRequestAdapter fills it from protobuf.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class RtcJoinRequest {

    @SerializedName("from_room_id")
    public long fromRoomId;
    @SerializedName("from_open_id")
    public String fromOpenId;
    @SerializedName("to_rtc_ext_info")
    public String toRtcExtInfo;
    @SerializedName("rtc_join_channel")
    public boolean rtcJoinChannel;
    @SerializedName("vendor")
    public int vendor;

}
