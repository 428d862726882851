/*
 * Stores a resource's source URI and fallback reason; each setter returns this for chaining.
 */
package com.bytedance.sdk.ttlynx.api.model.resource

import android.net.Uri

open class BaseResourceInfo {
    var srcUri: Uri? = null
    var fallbackReason: String = ""

    fun srcUri(srcUri: Uri?) = apply { this.srcUri = srcUri }

    fun fallbackReason(fallbackReason: String) = apply { this.fallbackReason = fallbackReason }
}
