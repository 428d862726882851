/*
 * Stores any Number in a Bundle as a double and returns that Bundle for chaining.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class DoubleValueBuilder : (Bundle, String, Any?) -> Bundle {
    override fun invoke(builder: Bundle, key: String, value: Any?): Bundle {
        builder.putDouble(key, (value as Number).toDouble())
        return builder
    }
}
