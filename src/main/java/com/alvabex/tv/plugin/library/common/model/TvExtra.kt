/*
 * Groups TV-side extra flags and top-left label text that Gson maps from snake_case keys. The
 * flags are Int values that start at 0, and the label strings start empty. Keys present in the
 * JSON overwrite these starting values.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

/**
 * Tv端内部使用额外字段
 */
class TvExtra {

    // 透传重要直播间需要请求的inner-stream
    @SerializedName("is_from_tv_frontsort")
    var ecLiveRequestInnerStream: Int = 0

    // 是否为热门直播间
    @SerializedName("is_front_hot_item")
    var isFrontHotItem: Int = 0

    //是否静音视频
    @SerializedName("is_not_play")
    var isNotPlay: Int = 0

    //左上角label名称
    @SerializedName("tv_top_label_name")
    var tvTopLabelName: String = ""

    //左上角label颜色
    @SerializedName("tv_top_label_color")
    var tvTopLabelColor: String = ""

    /**
     * The value 1 is exposed under a name so callers need no bare literal.
     */
    companion object {
        const val EC_LIVE_REQUEST_INNER_STREAM = 1
    }

}
