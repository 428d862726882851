/*
 * Holds album, episode and query-scene identifiers, any of which may be null.
 */
package com.alvabex.tv.plugin.service.player

data class LongVideoModel(
    val albumId: String?,
    val episodeId: String?,
    val queryScene: String?
)
