/*
 * Describes playback of a single item by gid, with optional log and business data, and hands the
 * optional callback to StreamSceneHolder.
 */
package com.alvabex.tv.plugin.service.player

import com.alvabex.tv.plugin.library.common.model.BusinessModel
import com.alvabex.tv.plugin.library.common.model.LogPbBean

data class PlayerSingleGidSource(
    val gid: String,
    val logPb: LogPbBean?,
    val context: PlayerCallback?,
    val categoryName: String = "",
    val businessModel: BusinessModel? = null,
    val videoType: Int = 1,
    val fromLvDetail: Boolean = false,
    /** Media of the Wasu SDK. */
    val isWasuSdk: Boolean = false
) : StreamSceneHolder(context)
