/*
 * An immutable pair of flags for turning off the gecko and built-in resource sources.
 */
package com.bytedance.sdk.ttlynx.api.resource

data class ResourceParam(
    val disableGecko: Boolean,
    val disableBuiltIn: Boolean
)
