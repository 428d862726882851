/*
 * One mutable integer flag, 0 by default, for OpenApiData's global entries.
 */
package com.alvabex.tv.plugin.app.framework.openapi

data class GlobalConfig(
    var top_show: Int = 0
)
