/*
 * Read-only delegate that caches the first computed value; null marks the value as not yet
 * computed, so an initializer that returns null runs again on every read.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils.delegate

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyReadOnlyVar<T>(private val getValue: () -> T) : ReadOnlyProperty<Any, T> {

    private var value: T? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        if (value == null) {
            value = getValue.invoke()
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

}
