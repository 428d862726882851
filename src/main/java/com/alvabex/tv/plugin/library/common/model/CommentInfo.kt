/*
 * Carries a single good_ratio float from JSON, defaulting to 0.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class CommentInfo(
    @SerializedName("good_ratio")
    val goodRatio: Float = 0f
)
