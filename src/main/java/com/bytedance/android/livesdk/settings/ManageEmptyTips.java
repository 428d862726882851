/*
 * Gson-mapped empty-list hints for the admin, ban-talk and ban-user management lists, with all
 * three defaulting to the same text.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class ManageEmptyTips {
    @SerializedName("admin_manage_empty_tips")
    private String adminManageEmptyTips = "点击用户资料卡的“管理”项即可进行设置";
    @SerializedName("ban_talk_manage_empty_tips")
    private String banTalkManageEmptyTips = "点击用户资料卡的“管理”项即可进行设置";
    @SerializedName("ban_user_manage_empty_tips")
    private String banUserManageEmptyTips = "点击用户资料卡的“管理”项即可进行设置";
}
