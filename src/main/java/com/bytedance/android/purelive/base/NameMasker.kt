/*
 * Masks a display name to its first character plus three asterisks, so "abc" becomes "a***". An
 * empty input returns an empty string.
 */
package com.bytedance.android.purelive.base

fun mask(realName: String): String {
    if (realName.isEmpty()) {
        return ""
    }
    val firstPart = realName.substring(0, 1)
    return firstPart + "***"
}
