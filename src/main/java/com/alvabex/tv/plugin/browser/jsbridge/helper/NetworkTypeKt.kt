/*
 * Maps the fast network type check to a short lowercase label, folding the three 3G variants and
 * the three Wi-Fi variants into one label each.
 */
@file:JvmName("NetworkTypeKt")

package com.alvabex.tv.plugin.browser.jsbridge.helper

import android.content.Context
import com.bytedance.common.utility.NetworkUtils

fun getNetworkTypeName(context: Context): String {
    // A null type and any type not listed below both yield none.
    val type = NetworkUtils.getNetworkTypeFast(context) ?: return "none"
    return when (type) {
        NetworkUtils.NetworkType.MOBILE_2G -> "2g"
        NetworkUtils.NetworkType.MOBILE_3G, NetworkUtils.NetworkType.MOBILE_3G_H, NetworkUtils.NetworkType.MOBILE_3G_HP -> "3g"
        NetworkUtils.NetworkType.MOBILE_4G -> "4g"
        NetworkUtils.NetworkType.MOBILE_5G -> "5g"
        NetworkUtils.NetworkType.MOBILE -> "mobile"
        NetworkUtils.NetworkType.WIFI, NetworkUtils.NetworkType.WIFI_24GHZ, NetworkUtils.NetworkType.WIFI_5GHZ -> "wifi"
        else -> "none"
    }
}
