/*
 * Reads query parameters leniently, turning lookup and number-parsing errors into fallback values.
 */
package com.bytedance.sdk.ttlynx.container.utils

import android.net.Uri
import android.text.TextUtils

fun Uri?.getIntNumber(key: String?, defaultValue: Int): Int =
    this.getIntNumber(key).let { if (it == -1) defaultValue else it }

fun Uri?.getIntNumber(key: String?): Int {
    if (this == null || key == null) return -1
    try {
        val valueStr = this.getQueryParameter(key)
        if (!TextUtils.isEmpty(valueStr)) {
            return valueStr!!.toInt()
        }
    } catch (ignore: Exception) {

    }
    return -1
}

fun Uri.getParameterString(key: String?): String? {
    // An absent key gives null; the empty-string start survives only when the lookup throws.
    var value: String? = ""
    try {
        value = getQueryParameter(key)
    } catch (ignore: Exception) {

    }
    return value
}
