/*
 * Wraps another parser so that it runs only when the Bundle holds the key.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class ExistingKeyParser(
    private val valueParser: (Bundle, String) -> Any?
) : (Bundle, String) -> Any? {
    override fun invoke(bundle: Bundle, key: String): Any? {
        // The key check lets inner parsers skip their own check; a missing key yields null.
        return if (bundle.containsKey(key)) valueParser(bundle, key) else null
    }
}
