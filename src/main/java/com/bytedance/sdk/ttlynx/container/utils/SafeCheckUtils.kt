package com.bytedance.sdk.ttlynx.container.utils

import android.net.Uri
import android.os.Build
import android.text.TextUtils

import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.utils.ChannelUtils

/**
 * Returns true if the host of [url] is one of the domains provided by the client bridge or a subdomain of one.
 */
fun isSafeUrl(url: String): Boolean {
    val validHost = isValidHost(url)
    if (TextUtils.isEmpty(validHost)) return false
    val safeDomainList = TTLynxDepend.clientBridge?.safeDomainList
    return if (safeDomainList.isNullOrEmpty()) {
        false
    } else {
        safeDomainList.any { domain -> isHostInDomain(validHost, domain) }
    }
}

private fun isHostInDomain(host: String, domain: String?): Boolean {
    val normalizedHost = host.trim().trimEnd('.')
    val normalizedDomain = domain?.trim()?.trimEnd('.')?.removePrefix(".") ?: return false
    if (normalizedHost.isEmpty() || normalizedDomain.isEmpty()) return false
    return normalizedHost.equals(normalizedDomain, ignoreCase = true) ||
        normalizedHost.endsWith(".$normalizedDomain", ignoreCase = true)
}

/*
 On API 26 and below the user info is taken in place of the host when present.
 */
private fun isValidHost(url: String): String {
    val uri = Uri.parse(url)
    var validHost = uri.getSafeHost()
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && uri.userInfo != null) {
        validHost = uri.userInfo
    }
    return validHost ?: ""
}

private fun Uri.getSafeHost(): String? {
    if (!ChannelUtils.isUriHostHookEnabled()) return host
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return host
    return try {
        val field = javaClass.superclass.getDeclaredField("host")
        field.isAccessible = true
        var host = field.get(this) as String?
        if ("NOT CACHED" == host) {
            host = UriHostHook.getHost(this)
            field.set(this, host)
        }
        host
    } catch (e: Exception) {
        host
    }
}
