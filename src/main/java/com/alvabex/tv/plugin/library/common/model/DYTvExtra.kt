package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 这边是接口返回的json数据
 */
data class DYTvExtra(
    @SerializedName("is_show_author_info")
    var showAuthorInfo: Boolean = false
) : Serializable
