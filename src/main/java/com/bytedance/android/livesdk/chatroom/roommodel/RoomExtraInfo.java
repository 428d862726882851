/*
 * Gson-mapped extra room data on a BaseModel base: pay scores, an enter message and a digg color.
 * payScores starts at -1, so an unset value differs from a decoded zero.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.live.base.model.common.BaseModel;
import com.bytedance.android.livesdk.message.model.RoomUserRoleMessage;
import com.google.gson.annotations.SerializedName;

public class RoomExtraInfo extends BaseModel {

    @SerializedName("pay_scores")
    public long payScores = -1;

    @SerializedName("enter_msg")
    public RoomUserRoleMessage enterMsg;

    @SerializedName("digg_color")
    public int diggColor;

}
