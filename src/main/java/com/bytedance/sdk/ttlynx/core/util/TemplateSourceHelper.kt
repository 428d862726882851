package com.bytedance.sdk.ttlynx.core.util

import com.bytedance.common.utility.StringUtils

/**
 * Order matters: the local and cdn schemes are checked before generic HTTP URLs, and any other
 * non-empty path is assumed to be gecko.
 */
fun defineTemplateSourceByPath(path: String): String {
    return if (path.startsWith("local://")) {
        "local"
    } else if (path.startsWith("cdn://")) {
        "online"
    } else if (HttpUtils.isHttpUrl(path)) {
        "url"
    } else if (!StringUtils.isEmpty(path)) {
        "gecko"
    } else {
        "unknown"
    }
}
