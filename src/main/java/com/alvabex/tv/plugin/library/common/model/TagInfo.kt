/*
 * Pairs a nullable display text with a nullable url string, both read by Gson.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class TagInfo(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("url")
    val url: String? = null
)
