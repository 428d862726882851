/*
 * Immutable frontier settings value; every field defaults to empty or zero.
 */
package com.alvabex.tv.plugin.common.business.login.model

data class FrontierParams(
        val accessKey: String = "",
        val method: Int = 0,
        val productId: Int = 0,
        val serviceId: Int = 0
)
