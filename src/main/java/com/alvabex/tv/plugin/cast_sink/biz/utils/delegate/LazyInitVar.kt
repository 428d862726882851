/*
 * Property delegate that computes its value on the first read, unless a value was assigned before
 * any read, in which case the initializer never runs.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils.delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LazyInitVar<T : Any>(private val lazyInitValue: () -> T) : ReadWriteProperty<Any, T> {

    private lateinit var value: T

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        if (!this::value.isInitialized) {
            value = lazyInitValue.invoke()
        }
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
    }

}
