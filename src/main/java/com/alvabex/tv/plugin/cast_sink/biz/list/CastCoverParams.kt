/*
 * Holds optional cover-image settings: a URL, a target width and height, and a Fresco scale type.
 */
package com.alvabex.tv.plugin.cast_sink.biz.list

import com.facebook.drawee.drawable.ScalingUtils

data class CastCoverParams(
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val scaleType: ScalingUtils.ScaleType? = null,
)
