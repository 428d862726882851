/*
 * Settings for a link session: a member limit, a link type, a scene, the owner's open id and room
 * id, and a vendor. Gson fills them from JSON, and LinkerSettingAdapter fills them from protobuf.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class LinkerSetting {
    @SerializedName("max_member_limit")
    public long maxMemberLimit;
    @SerializedName("link_type")
    public int linkType;
    @SerializedName("scene")
    public int scene;
    @SerializedName("owner_open_id")
    public String ownerOpenId;
    @SerializedName("owner_room_id")
    public long ownerRoomId;
    @SerializedName("vendor")
    public int vendor;
}
