/*
 * Three integer flags, each 0 by default, kept per page in OpenApiData.
 */
package com.alvabex.tv.plugin.app.framework.openapi

data class OpenApiConfig(
    var hide_exit_layer: Int = 0,
    var full_screen: Int = 0,
    var return_exit: Int = 0
)
