/*
 * Holds a validity flag, nullable category names and an interval.
 */
package com.alvabex.tv.plugin.globalconfig

data class ReportChannelConfig(
    var is_valid: Int,
    var category_names: List<String>?,
    var interval: Int
)
