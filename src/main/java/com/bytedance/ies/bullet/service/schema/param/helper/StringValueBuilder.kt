/*
 * Puts a value into a Bundle as a string, allowing null, and returns that Bundle for chaining.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class StringValueBuilder : (Bundle, String, Any?) -> Bundle {
    override fun invoke(builder: Bundle, key: String, value: Any?): Bundle {
        builder.putString(key, value as String?)
        return builder
    }
}
