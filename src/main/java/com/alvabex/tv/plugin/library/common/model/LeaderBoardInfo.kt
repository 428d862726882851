/*
 * Pairs a nullable rule_title string with an integer rank that defaults to 0.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class LeaderBoardInfo(
    @SerializedName("rule_title")
    val ruleTitle: String? = null,
    @SerializedName("rank")
    val rank: Int = 0
)
