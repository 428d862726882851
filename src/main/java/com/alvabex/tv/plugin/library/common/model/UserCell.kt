/*
 * Holds one user entry as Gson reads it: name, subtitle, user info, open URL, images, immersion
 * info and a log string. Every field is nullable.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

/**
 * name has no SerializedName, so Gson matches it to the JSON key "name".
 */
data class UserCell(
        val name: String?,
        @SerializedName("sub_title")
        val subtitle: String?,
        @SerializedName("user_info")
        val userInfo: UserInfoBean?,
        @SerializedName("open_url")
        val openUrl: String?,
        @SerializedName("image_list")
        val coverList: List<CoverListBean>?,
        @SerializedName("immersion_info")
        val immersionInfo: ImmersionInfo?,
        @SerializedName("log_pb")
        val logPb: String?,
        @SerializedName("image_group")
        val imageGroup: List<CoverListBean>?
)
