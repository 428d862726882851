/*
 * Stores any Number in a Bundle as a float and returns that Bundle for chaining.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class FloatValueBuilder : (Bundle, String, Any?) -> Bundle {
    override fun invoke(builder: Bundle, key: String, value: Any?): Bundle {
        builder.putFloat(key, (value as Number).toFloat())
        return builder
    }
}
