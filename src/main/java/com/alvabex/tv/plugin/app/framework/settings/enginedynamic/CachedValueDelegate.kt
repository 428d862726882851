/*
 * Property delegate that computes its value from the supplied function on first read, then returns
 * the stored value; writes replace it.
 */
package com.alvabex.tv.plugin.app.framework.settings.enginedynamic

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class CachedValueDelegate<T>(
    private val getValue: () -> T
) : ReadWriteProperty<Any, T> {
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // A null result is not kept, so the function runs again on the next read.
        if (value == null) {
            value = getValue.invoke()
        }
        return value as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
    }
}
