/*
 * Describes playback from a hot-topic list starting at index, and hands the optional callback to
 * StreamSceneHolder.
 */
package com.alvabex.tv.plugin.service.player

import com.alvabex.tv.plugin.library.common.model.HotTopic

data class PlayerHotTopicListSource(
    val hotList: List<HotTopic>,
    val topicId: Long,
    val index: Int,
    val categoryName: String,
    val billBoardTitle: String?,
    val context: PlayerCallback? = null,
) : StreamSceneHolder(context)
