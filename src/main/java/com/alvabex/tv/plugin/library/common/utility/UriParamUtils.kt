/*
 * Reads a query parameter as an Int. A null uri or key, a missing or empty value, or unparsable
 * text all give -1.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.net.Uri
import android.text.TextUtils

/**
 * 如果有异常一律返回-1
 */
fun getIntQueryParam(uri: Uri?, key: String?): Int {
    if (uri != null && key != null) {
        try {
            val paramValue = uri.getQueryParameter(key)
            if (!TextUtils.isEmpty(paramValue)) {
                return paramValue!!.toInt()
            }
        } catch (e: Exception) {
        }
    }
    return -1
}
