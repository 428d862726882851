package com.bytedance.sdk.ttlynx.api.model.resource

/**
 * Why a resource could not be loaded: an error code and the fallback reason of the resource.
 */
open class ResourceFailInfo : BaseResourceInfo() {
    var errorCode: Int = 0

    fun errorCode(errorCode: Int) = apply { this.errorCode = errorCode }
}
