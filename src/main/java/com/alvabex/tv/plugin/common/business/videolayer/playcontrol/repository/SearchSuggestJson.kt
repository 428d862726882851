/*
 * Suggestion response holding a message and an optional list of groups.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol.repository

data class SearchSuggestJson (
    val msg: String = "",
    val data: List<SuggestWords>? = null
)
