/*
 * Describes who owns a link-mic space: an owner id, the owner's room id and a link type, mapped by
 * Gson from JSON keys.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class LinkOwnerInfo {
    @SerializedName("owner_id")
    public long ownerId;//	连麦空间创建用户id
    @SerializedName("owner_room_id")
    public long ownerRoomId;//	连麦空间创建者的房间id
    @SerializedName("link_type")
    public int linkType;//	连麦类型
}
