/*
 * Describes playback of one StreamBean, passing the optional callback to StreamSceneHolder.
 */
package com.alvabex.tv.plugin.service.player

import com.alvabex.tv.plugin.library.common.model.StreamBean

data class PlayerSingleStreamSource(
    val streamBean: StreamBean,
    val context: PlayerCallback?,
    val fromLvDetail: Boolean
) : StreamSceneHolder(context)
