/*
 * Reads a long from a Bundle, trying a numeric string first and then a stored long.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class LongValueParser : (Bundle, String) -> Any? {
    override fun invoke(bundle: Bundle, key: String): Any? =
        if (bundle.containsKey(key)) bundle.getString(key)?.toLongOrNull() ?: bundle.getLong(key) else null
}
