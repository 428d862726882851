/*
 * Immutable lottery data read by Gson from snake_case keys. Every constructor parameter has a
 * default, so Kotlin emits a no-argument constructor, and absent keys leave numbers at 0 and
 * references null.
 */
package com.alvabex.tv.plugin.live.data

import com.google.gson.annotations.SerializedName
import com.alvabex.tv.plugin.eclive_specific.data.ECUrlModel

import java.io.Serializable

/**
 * Java serialization of an instance also needs ECUrlModel and PromotionBenefitLabel to be
 * Serializable, because shortPic and benefitLabel are stored as fields.
 */
class ECPromotionLotteryInfo(
    @SerializedName("activity_id") val activityId: String? = null,
    @SerializedName("lottery_type") val lotteryType: Int = 0,
    @SerializedName("task_type") val taskType: Int = 0,
    @SerializedName("open_time") val openTime: Long = 0L,
    @SerializedName("server_time") val serverTime: Long = 0L,
    @SerializedName("user_activity_status") val userActivityStatus: Int = 0,
    @SerializedName("win_record_id") val winRecordId: String? = null,
    @SerializedName("result_label") val resultLabel: String? = null,
    @SerializedName("button_label") val buttonLabel: String? = null,
    @SerializedName("text") val text: List<String>? = null,
    @SerializedName("jump_url") val jumpUrl: String? = null,
    @SerializedName("short_pic") val shortPic: ECUrlModel? = null,
    @SerializedName("buy_time") val buyTime: Long = 0L,
    @SerializedName("elastic_title") val elasticTitle: String? = null,
    @SerializedName("benefit_label") val benefitLabel: PromotionBenefitLabel? = null
) : Serializable
