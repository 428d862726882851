/*
 * Reads a flag from a Bundle, returning null when the key is absent.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class BooleanValueParser : (Bundle, String) -> Any? {
    /**
     * A stored string decides alone, and only "1" counts as true, so "true" reads as false.
     */
    override fun invoke(bundle: Bundle, key: String): Any? =
        if (bundle.containsKey(key)) (bundle.getString(key)?.let { it == "1" }
            ?: bundle.getBoolean(key)) else null
}
