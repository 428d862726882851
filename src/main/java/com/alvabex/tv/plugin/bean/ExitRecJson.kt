/*
 * Top-level Gson envelope holding a message string and an ExitRecBean under the data key.
 */
package com.alvabex.tv.plugin.bean

import com.google.gson.annotations.SerializedName

data class ExitRecJson(
        @SerializedName("message")
        val message: String? = null,
        @SerializedName("data")
        val data: ExitRecBean? = null
)
