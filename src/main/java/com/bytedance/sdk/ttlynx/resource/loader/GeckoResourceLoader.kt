/*
 * Resolves a resource url to a file inside a gecko offline package and reports the result as a
 * ResourceInfo or a ResourceFailInfo. loadSync parses the channel from the url and asks the
 * option's source check whether that channel is ready. It then looks the file up under the
 * channel's directory. loadAsync runs the same lookup on the caller's thread and passes the result
 * to the callback.
 */
package com.bytedance.sdk.ttlynx.resource.loader

import com.bytedance.geckox.utils.ResLoadUtils
import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceFailInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import com.bytedance.sdk.ttlynx.resource.utils.assembleErrorInfo
import com.bytedance.sdk.ttlynx.resource.utils.makeAbsoluteUri
import com.bytedance.sdk.ttlynx.resource.utils.parseChannelBundlePath
import java.io.File

/**
 * Finds the resource in the newest offline package of its channel under the gecko root dir:
 * 54 if the path parse fails, 55 if the channel is not ready, 56 if the file is missing, 53 on an
 * exception.
 */
object GeckoResourceLoader {

    /**
     * This runs synchronously, so the callback fires on the calling thread before this returns.
     * loadSync only yields one of these two types, so every call reaches the callback.
     */
    fun loadAsync(option: ResourceOption, baseResourceInfo: BaseResourceInfo, callback: IResourceCallback) {
        when (val info = loadSync(option, baseResourceInfo)) {
            is ResourceInfo -> callback.onLoadResourceSuccess(info)
            is ResourceFailInfo -> callback.onLoadResourceFailed(info)
        }
    }

    fun loadSync(option: ResourceOption, baseResourceInfo: BaseResourceInfo): BaseResourceInfo {
        // The result starts as 54. A failed parse makes the lambda return early, which leaves this
        // parse error as the result.
        var info: BaseResourceInfo = assembleErrorInfo(54, baseResourceInfo)
        try {
            parseChannelBundlePath({ channel, relativePath, success ->
                if (!success) return@parseChannelBundlePath
                val ready = option.sourceCheck.isSourceReady(option.geckoRootDir, channel, option.accessKey, false)
                // getChannelPath is asked only for a ready channel. An unready channel and a null
                // path both end in error 55.
                val channelPath = if (ready) ResLoadUtils.getChannelPath(File(option.geckoRootDir), option.accessKey, channel) else null
                if (channelPath == null) {
                    info = assembleErrorInfo(55, baseResourceInfo)
                    return@parseChannelBundlePath
                }
                // relativePath starts with the channel, e.g. "home/main/template.js". Removing
                // "home/" gives "main/template.js" under the channel directory.
                val file = File(channelPath, relativePath.removePrefix("$channel/"))
                info = if (file.isFile) {
                    // The success result keeps the request's srcUri and fallbackReason and marks
                    // its origin as GECKO.
                    ResourceInfo().resUri(makeAbsoluteUri(file.absolutePath)).filePath(file.absolutePath).from("GECKO")
                        .apply { srcUri = baseResourceInfo.srcUri; fallbackReason = baseResourceInfo.fallbackReason }
                } else {
                    assembleErrorInfo(56, baseResourceInfo)
                }
            }, option)
        } catch (e: Exception) {
            // Any exception from parsing, the source check or file access becomes error 53,
            // replacing any code set earlier.
            info = assembleErrorInfo(53, baseResourceInfo)
        }
        return info
    }
}
