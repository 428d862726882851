// Stand-in for the xbridge SDK's parameter helpers: typed reads of an XReadableMap with a default.
@file:JvmName("XReadableMapUtils")

package com.bytedance.ies.xbridge

fun XReadableMap.optString(name: String, defaultValue: String = ""): String {
    return if (hasKey(name) && getType(name) == XReadableType.String) getString(name) ?: defaultValue else defaultValue
}
