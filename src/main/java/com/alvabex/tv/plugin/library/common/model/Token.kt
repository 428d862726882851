/*
 * Holds two tokens read by Gson from the auth_token and biz_token keys; either stays null when its
 * key is absent.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class Token(
        @SerializedName("auth_token")
        val authToken: String? = null,
        @SerializedName("biz_token")
        val bizToken: String? = null
)
