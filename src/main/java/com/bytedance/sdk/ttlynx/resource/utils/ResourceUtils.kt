package com.bytedance.sdk.ttlynx.resource.utils

import android.net.Uri
import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceFailInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import java.io.File

/**
 * A failure with this code for the requested resource; the code is appended to its fallback reason.
 */
fun assembleErrorInfo(errorCode: Int, info: BaseResourceInfo): ResourceFailInfo {
    val failInfo = ResourceFailInfo().errorCode(errorCode)
    failInfo.srcUri(info.srcUri).fallbackReason("${info.fallbackReason}_errorCode$errorCode")
    return failInfo
}

fun assembleErrorInfo(errorCode: Int, info: BaseResourceInfo, callback: IResourceCallback) {
    callback.onLoadResourceFailed(assembleErrorInfo(errorCode, info))
}

fun makeAbsoluteUri(path: String): Uri = Uri.fromFile(File(path))

fun makeAssetRelativeUri(relativePath: String): Uri = Uri.parse("file:///android_asset/$relativePath")

/**
 * Splits the url behind the first matching cache prefix into its channel and "channel/bundle" path,
 * e.g. prefix ".../obj/" and url ".../obj/home/main/template.js?x=1" give "home" and
 * "home/main/template.js". Without a matching prefix, channel or bundle, success is false.
 */
fun parseChannelBundlePath(result: (channel: String, relativePath: String, success: Boolean) -> Unit, option: ResourceOption) {
    val url = option.url.substringBefore('?')
    val prefix = option.cachePrefix?.firstOrNull { it.isNotEmpty() && url.startsWith(it) }
    val path = prefix?.let { url.substring(it.length).trimStart('/') } ?: ""
    val channel = path.substringBefore('/', "")
    val bundle = path.substringAfter('/', "")
    if (channel.isEmpty() || bundle.isEmpty()) {
        result("", "", false)
    } else {
        result(channel, path, true)
    }
}
