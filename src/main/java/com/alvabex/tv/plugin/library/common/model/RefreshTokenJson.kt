/*
 * Refresh-token response holding an optional message and Token payload.
 */
package com.alvabex.tv.plugin.library.common.model

data class RefreshTokenJson(val message: String? = null, val data: Token? = null)
