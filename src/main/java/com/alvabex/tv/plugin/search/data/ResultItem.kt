/*
 * Open base type for search results; Gson skips transient fields, so of these fields only id is
 * read or written, under the JSON name "id".
 */
package com.alvabex.tv.plugin.search.data

import com.google.gson.annotations.SerializedName

open class ResultItem(
    @field:Transient
    var logId: String = "",
    @field:Transient
    var sId: String? = null,
    @field:Transient
    var rId: String? = null,
    @field:Transient
    var hasShown: Boolean = false,
    @field:Transient
    var requestOrder: Int = 1,
    @field:Transient
    var rank: Int = -1,
    @field:SerializedName("id")
    var id: Long = 0L,
)
