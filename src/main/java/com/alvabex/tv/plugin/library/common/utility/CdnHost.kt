package com.alvabex.tv.plugin.library.common.utility

import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils

/**
 * The CDN host downloads fall back to: the one the host domain list set last.
 */
object CdnHost {
    val cdnHost: String
        get() = NetHostProxyUtils.getCdnHost() ?: ""
}
