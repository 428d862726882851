package com.bytedance.ies.bullet.service.schema.param.core

/**
 * A colour read from a schema parameter, as an ARGB int; -2 when the text could not be parsed.
 */
data class ParsedColor(val color: Int)
