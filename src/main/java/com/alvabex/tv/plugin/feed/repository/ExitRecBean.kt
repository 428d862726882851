/*
 * Holds the data section of the response: a title, card type, impr_id and its CellListItem list.
 */
package com.alvabex.tv.plugin.feed.repository

import com.google.gson.annotations.SerializedName

/**
 * cellList is a var and stays null when the key is absent.
 */
data class ExitRecBean(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("card_type")
    val cardType: Int? = null,
    @SerializedName("impr_id")
    val imprId: String? = null,
    @SerializedName("cell_list")
    var cellList: List<CellListItem>? = null
)
