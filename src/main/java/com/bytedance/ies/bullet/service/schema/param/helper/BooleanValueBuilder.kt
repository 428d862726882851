/*
 * Writes a value into a Bundle as a boolean and returns that same Bundle so calls can chain.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

class BooleanValueBuilder : (Bundle, String, Any?) -> Bundle {
    override fun invoke(builder: Bundle, key: String, value: Any?): Bundle {
        // A null or non-Boolean value throws at this cast.
        builder.putBoolean(key, value as Boolean)
        return builder
    }
}
