/*
 * Holds one red packet read from JSON: its type, the apply window and preheat times, the amounts,
 * the apply result, activity details, and the host's avatar and name. Every field has a default
 * value. redpackHint has no SerializedName, so Gson matches it by its field name.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import com.google.gson.annotations.SerializedName

class RedpackEntity(
    @SerializedName("redpack_type")
    var redpackType: Int = 0,
    @SerializedName("start_apply_time")
    var startApplyTime: Long = 0,
    @SerializedName("end_apply_time")
    var endApplyTime: Long = 0,
    @SerializedName("preheat_time")
    var preheatTime: Long = 0,
    @SerializedName("total_amount")
    val totalAmount: Long = 0,
    @SerializedName("max_amount")
    val maxAmount: Long = 0,
    @SerializedName("show_type")
    val showType: Int = 0,
    @SerializedName("apply_res")
    var applyRes: AppliedCouponData? = null,
    @SerializedName("redpack_activity_id")
    var redpackActivityId: String = "",
    @SerializedName("redpack_activity_name")
    val redpackActivityName: String = "",
    // 红包文案
    var redpackHint: String = "",
    @SerializedName("author_avatar_url")
    val authorAvatarUrl: String = "", //红包呈现的主播ID头像
    @SerializedName("author_name")
    private val authorName: String = "", //红包呈现的主播昵称
    @SerializedName("redpack_label")
    val redpackLabel: String = "",
) {
    /**
     * This empty companion gives extension functions a place to attach as RedpackEntity.Companion
     * members.
     */
    companion object
}
