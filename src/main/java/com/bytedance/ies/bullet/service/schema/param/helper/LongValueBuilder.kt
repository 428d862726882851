/*
 * Stores any Number in a Bundle as a long and returns that Bundle for chaining.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class LongValueBuilder : (Bundle, String, Any?) -> Bundle {
    override fun invoke(builder: Bundle, key: String, value: Any?): Bundle {
        builder.putLong(key, (value as Number).toLong())
        return builder
    }
}
