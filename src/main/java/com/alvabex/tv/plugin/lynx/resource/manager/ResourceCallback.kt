package com.alvabex.tv.plugin.lynx.resource.manager

/**
 * Result of a [LynxResourceManager.download]; path is the cached file (or unzipped folder).
 */
interface ResourceCallback {
    fun onSuccess(resourceRequest: ResourceRequest, path: String?, extras: Map<String, String>?)

    fun onFailed(resourceRequest: ResourceRequest, path: String?, errorCode: Int, extras: Map<String, String>?)

    fun onProgress(resourceRequest: ResourceRequest, currentBytes: Long, totalBytes: Long, percent: Int, speed: Float)
}
