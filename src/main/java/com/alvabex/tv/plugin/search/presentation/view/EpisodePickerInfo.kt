/*
 * Holds what one episode cell shows: its text, sequence number, optional corner label and episode,
 * and whether it is the all-episodes button.
 */
package com.alvabex.tv.plugin.search.presentation.view

import com.alvabex.tv.plugin.app.framework.constant.LabelConstants.LabelInfo
import com.alvabex.tv.plugin.library.common.model.Episode

data class EpisodePickerInfo(
    val title: String,
    val name: String?,
    val seq: Int,
    val isMoreBtn: Boolean,
    val label: LabelInfo?,
    val episode: Episode?,
    val nextEpisodeId: Long?
)
