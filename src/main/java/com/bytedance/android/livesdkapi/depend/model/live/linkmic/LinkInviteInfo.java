/*
 * An invite between two open ids. It holds the source room, the link type, the reply status, each
 * side's link-mic user info and the linker settings, filled by Gson or by LinkInviteInfoAdapter.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class LinkInviteInfo {
    @SerializedName("from_open_id")
    public String fromOpenId;
    @SerializedName("to_open_id")
    public String toOpenId;
    @SerializedName("from_room_id")
    public long fromRoomId;
    @SerializedName("link_type")
    public int linkType;
    @SerializedName("reply_status")
    public int replyStatus;
    /**
     * The nested user infos and linkerSetting stay null when their keys or fields are absent from
     * the input.
     */
    @SerializedName("from_user_linkmic_info")
    public LinkMicUserInfo fromUserLinkmicInfo;
    @SerializedName("to_user_linkmic_info")
    public LinkMicUserInfo toUserLinkmicInfo;
    @SerializedName("linker_setting")
    public LinkerSetting linkerSetting;
}
