/*
 * Gson-mapped block pairing a card's title, type and impression id with its CellListItem entries.
 */
package com.alvabex.tv.plugin.bean

import com.google.gson.annotations.SerializedName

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
