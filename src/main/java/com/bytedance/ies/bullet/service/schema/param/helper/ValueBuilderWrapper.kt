/*
 * Adapts a builder whose return value can be anything into one that always returns the Bundle it
 * was given, so calls can chain.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.os.Bundle

/**
 * convenient wrapper to chain the Bundle
 */
class ValueBuilderWrapper(
    private val valueBuilder: (Bundle, String, Any?) -> Any?
) : (Bundle, String, Any?) -> Bundle {
    override fun invoke(builder: Bundle, key: String, value: Any?): Bundle {
        // The inner result is dropped so the chain keeps the original Bundle.
        valueBuilder(builder, key, value)
        return builder
    }
}
