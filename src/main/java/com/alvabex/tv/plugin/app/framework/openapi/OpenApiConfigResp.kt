/*
 * Pairs OpenApiData with a message; both default to null, so check before reading.
 */
package com.alvabex.tv.plugin.app.framework.openapi

data class OpenApiConfigResp(
    val data: OpenApiData? = null,
    val message: String? = null
)
