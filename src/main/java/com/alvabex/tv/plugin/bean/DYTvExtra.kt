/*
 * Two mutable boolean flags, bound by Gson to snake_case keys and both defaulting to false.
 */
package com.alvabex.tv.plugin.bean

import com.google.gson.annotations.SerializedName

data class DYTvExtra(
    @SerializedName("disable_follow")
    var disableFollow: Boolean = false,
    @SerializedName("is_show_author_info")
    var showAuthorInfo: Boolean = false
)
