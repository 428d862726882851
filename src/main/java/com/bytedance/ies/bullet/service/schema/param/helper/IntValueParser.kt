/*
 * Reads an int from a Bundle, giving null rather than a default for absent keys.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class IntValueParser : (Bundle, String) -> Any? {
    override fun invoke(bundle: Bundle, key: String): Any? =
        if (bundle.containsKey(key)) bundle.getInt(key) else null
}
