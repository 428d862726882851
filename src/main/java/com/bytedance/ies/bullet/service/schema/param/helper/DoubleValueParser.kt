/*
 * Reads a double from a Bundle, giving null rather than a default for absent keys.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class DoubleValueParser : (Bundle, String) -> Any? {
    override fun invoke(bundle: Bundle, key: String): Any? =
        if (bundle.containsKey(key)) bundle.getDouble(key) else null
}
