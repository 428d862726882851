/*
 * Bundles a category name, live room, entry method, auto flag and extra object for one report.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import com.alvabex.tv.plugin.library.common.model.LiveRoomInfo

data class ShortTouchReportData(
    val categoryName: String,
    val live: LiveRoomInfo,
    val enter_method: String,
    val isAuto: Boolean,
    val obj: Any?
)
