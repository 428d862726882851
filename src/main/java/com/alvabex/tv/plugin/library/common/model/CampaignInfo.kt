package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

/**
 * type defaults to 0 when campaign_type is absent, and both detail objects stay null unless sent.
 */
data class CampaignInfo(
    @SerializedName("campaign_type")
    val type: Int = 0,
    @SerializedName("sec_kill_campaign_info")
    val secKillInfo: DetailCampaignInfo? = null,
    @SerializedName("pre_sell_campaign_info")
    val preSellInfo: DetailCampaignInfo? = null
)
