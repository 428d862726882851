/*
 * Maps one cell-list item from JSON through Gson, each property bound to its snake_case key by
 * SerializedName. Every property is nullable and defaults to null.
 */
package com.alvabex.tv.plugin.bean

import com.google.gson.annotations.SerializedName
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants

/**
 * Other beans embed this class, nested objects included: label is read as a
 * LabelConstants.LabelInfo and actionControl as an ActionControl.
 */
data class CellListItem(
        @SerializedName("schema")
        val schema: String? = null,
        @SerializedName("cover_url")
        var coverUrl: String? = null,
        @SerializedName("sub_title")
        val subTitle: String? = null,
        @SerializedName("label")
        val label: LabelConstants.LabelInfo? = null,
        @SerializedName("type")
        val type: Int? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("video_watch_count")
        val videoWatchCount: Long? = null,
        @SerializedName("digg_count")
        val diggCount: Long? = null,
        @SerializedName("rating_score")
        val ratingScore: Int? = null,
        @SerializedName("episode_id")
        val episodeId: Long? = null,
        @SerializedName("group_id")
        val groupId: Long? = null,
        @SerializedName("bottom_label")
        val bottomLabel: String? = null,
        @SerializedName("album_id")
        val albumId: Long? = null,
        @SerializedName("log_pb")
        val logPb: String? = null,
        @SerializedName("action_control")
        val actionControl: ActionControl? = null
)
