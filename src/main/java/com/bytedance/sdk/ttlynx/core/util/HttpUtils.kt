package com.bytedance.sdk.ttlynx.core.util

object HttpUtils {
    /**
     * Whether the path is an http or https url, ignoring case.
     */
    @JvmStatic
    fun isHttpUrl(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return path.startsWith("http://", true) || path.startsWith("https://", true)
    }
}
