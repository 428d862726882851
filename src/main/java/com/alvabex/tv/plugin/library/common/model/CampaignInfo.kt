package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

/**
 * campaignType defaults to 0 when campaign_type is absent, and both detail objects stay null unless sent.
 */
data class CampaignInfo(
    @SerializedName("campaign_type")
    val campaignType: Int = 0,
    @SerializedName("sec_kill_campaign_info")
    val secKillCampaignInfo: DetailCampaignInfo? = null,
    @SerializedName("pre_sell_campaign_info")
    val preSellCampaignInfo: DetailCampaignInfo? = null
)
