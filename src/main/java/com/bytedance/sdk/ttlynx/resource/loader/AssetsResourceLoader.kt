/*
 * Resolves a resource option, via parseChannelBundlePath, to a file bundled in the app's assets
 * and builds a ResourceInfo marked BUILTIN that carries over the incoming srcUri and
 * fallbackReason. The async path reports through the callback and also rejects an asset that opens
 * with no readable bytes; the sync path returns the info without opening the asset. Failures
 * become error infos from assembleErrorInfo: 54 when the path can't be resolved, 53 when an
 * exception escapes, and, in async only, 57 for an empty or unopenable asset.
 */
package com.bytedance.sdk.ttlynx.resource.loader

import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.GlobalResourceManager
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import com.bytedance.sdk.ttlynx.resource.utils.assembleErrorInfo
import com.bytedance.sdk.ttlynx.resource.utils.makeAssetRelativeUri
import com.bytedance.sdk.ttlynx.resource.utils.parseChannelBundlePath

object AssetsResourceLoader {

    fun loadAsync(
        option: ResourceOption,
        baseResourceInfo: BaseResourceInfo,
        callback: IResourceCallback
    ) {
        try {
            // An anonymous function is used so each bare return leaves only that function, not
            // loadAsync.
            parseChannelBundlePath(fun(
                channel: String,
                relativePath: String,
                success: Boolean
            ) {
                if (success) {
                    val inputStream = GlobalResourceManager.INSTANCE.context?.assets?.open(relativePath)
                    // use closes the stream after reading available(); a missing context or asset
                    // manager yields null, which falls back to 0 and is then treated as a failure.
                    val size = inputStream?.use { it.available() } ?: 0
                    if (size <= 0) {
                        assembleErrorInfo(57, baseResourceInfo, callback)
                        return
                    }
                    val resourceInfo = ResourceInfo()
                    resourceInfo.fallbackReason = baseResourceInfo.fallbackReason
                    resourceInfo.srcUri = baseResourceInfo.srcUri
                    resourceInfo.resUri = makeAssetRelativeUri(relativePath)
                    resourceInfo.filePath = relativePath
                    resourceInfo.from = "BUILTIN"
                    callback.onLoadResourceSuccess(resourceInfo)
                } else {
                    assembleErrorInfo(54, baseResourceInfo, callback)
                    return
                }
            }, option)
        } catch (e: Exception) {
            assembleErrorInfo(53, baseResourceInfo, callback)
        }
    }

    fun loadSync(option: ResourceOption, baseResourceInfo: BaseResourceInfo): BaseResourceInfo {
        // Stays an empty BaseResourceInfo unless the function passed to parseChannelBundlePath
        // assigns it before that call returns.
        var info = BaseResourceInfo()
        try {
            parseChannelBundlePath(fun(
                channel: String,
                relativePath: String,
                success: Boolean
            ) {
                if (success) {
                    val resourceInfo = ResourceInfo()
                    resourceInfo.fallbackReason = baseResourceInfo.fallbackReason
                    resourceInfo.srcUri = baseResourceInfo.srcUri
                    resourceInfo.resUri = makeAssetRelativeUri(relativePath)
                    resourceInfo.filePath = relativePath
                    resourceInfo.from = "BUILTIN"
                    info = resourceInfo
                } else {
                    info = assembleErrorInfo(54, baseResourceInfo)
                }
            }, option)
        } catch (e: Exception) {
            info = assembleErrorInfo(53, baseResourceInfo)
        }
        return info
    }
}
