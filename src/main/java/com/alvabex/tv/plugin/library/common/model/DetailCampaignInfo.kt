/*
 * Holds one campaign's begin_time and end_time as longs; CampaignInfo reuses it for both of its
 * detail objects.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class DetailCampaignInfo(
    @SerializedName("begin_time")
    val beginTime: Long = 0,
    @SerializedName("end_time")
    val endTime: Long = 0
)
