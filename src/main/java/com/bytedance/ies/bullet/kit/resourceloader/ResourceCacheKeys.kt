package com.bytedance.ies.bullet.kit.resourceloader

import android.net.Uri

/**
 * Cache keys of resources: the url without its query and fragment, so one file is cached once
 * whatever parameters it is asked with.
 */
object ResourceCacheKeys {
    @JvmStatic
    fun getCacheKey(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            val uri = Uri.parse(url)
            if (uri.scheme.isNullOrEmpty()) url.substringBefore('?').substringBefore('#')
            else uri.buildUpon().clearQuery().fragment(null).build().toString()
        } catch (e: Exception) {
            url
        }
    }
}
