/*
 * Holds one integer flag, 0 by default, settable after construction.
 */
package com.alvabex.tv.plugin.app.framework.openapi

data class APKConfig(
    var hide_exit_layer: Int = 0
)
