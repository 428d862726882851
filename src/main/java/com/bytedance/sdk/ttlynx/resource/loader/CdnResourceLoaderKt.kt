@file:JvmName("CdnResourceLoaderKt")

package com.bytedance.sdk.ttlynx.resource.loader

import android.net.Uri

// Falls back to ".jsbundle" when the URL's last segment has no extension
internal fun extractFileExtension(url: String): String {
    // A last segment of "x.min.js" yields ".js", and "file." yields ".".
    var extension = ""
    try {
        val uri = Uri.parse(url)
        // A null last segment makes !! throw, which leads to the ".jsbundle" fallback.
        val path = uri.lastPathSegment!!
        val dotIndex = path.lastIndexOf(".")
        // When there is no dot, lastIndexOf returns -1, and substring(-1) throws.
        extension = path.substring(dotIndex)
    } catch (e: Exception) {
        extension = ".jsbundle"
    }
    return extension
}
