/*
 * One suggestion group: type and source strings plus optional word entries.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol.repository

import com.alvabex.tv.plugin.library.common.model.resp.WordData

data class SuggestWords (
    val type: String = "",
    val source: String = "",
    val words: List<WordData>? = null
)
