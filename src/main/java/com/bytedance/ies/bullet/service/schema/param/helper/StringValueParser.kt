/*
 * Reads a string from a Bundle, giving null for absent keys.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class StringValueParser : (Bundle, String) -> Any? {
    override fun invoke(bundle: Bundle, key: String): Any? =
        if (bundle.containsKey(key)) bundle.getString(key) else null
}
