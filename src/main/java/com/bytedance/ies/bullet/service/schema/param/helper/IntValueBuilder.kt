/*
 * Stores any Number in a Bundle as an int and returns that Bundle for chaining.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class IntValueBuilder : (Bundle, String, Any?) -> Bundle {
    override fun invoke(builder: Bundle, key: String, value: Any?): Bundle {
        builder.putInt(key, (value as Number).toInt())
        return builder
    }
}
