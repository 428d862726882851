/*
 * Top-level response: a message plus an ExitRecBean under the data key.
 */
package com.alvabex.tv.plugin.feed.repository

import com.google.gson.annotations.SerializedName

data class ExitRecJson(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val data: ExitRecBean? = null
)
