/*
 * Extends the base record with a resolved URI, local file path and origin label, each settable
 * through a chainable setter.
 */
package com.bytedance.sdk.ttlynx.api.model.resource

import android.net.Uri

class ResourceInfo : BaseResourceInfo() {
    var resUri: Uri? = null
    var filePath: String? = null
    var from: String? = null

    fun resUri(resUri: Uri?) = apply { this.resUri = resUri }

    fun filePath(filePath: String?) = apply { this.filePath = filePath }

    fun from(from: String) = apply { this.from = from }
}
