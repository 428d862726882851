/*
 * Holds a bottom-label type code and optional text for bindBottomLabel.
 */
package com.alvabex.tv.plugin.library.common.widget

data class LeftBottomLabel(
    val type: Int,
    val text: String?,
)
