/*
 * Describes playback from a StreamBean list at position, passing the optional callback to
 * StreamSceneHolder.
 */
package com.alvabex.tv.plugin.service.player

import com.alvabex.tv.plugin.library.common.model.StreamBean

data class PlayerStreamListSource(
    val list: List<StreamBean>,
    val position: Int,
    val context: PlayerCallback?
) : StreamSceneHolder(context)
