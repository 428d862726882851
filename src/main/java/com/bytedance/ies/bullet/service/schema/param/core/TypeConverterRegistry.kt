package com.bytedance.ies.bullet.service.schema.param.core

/**
 * Holds, per input type (Uri, Map, Bundle, ...), how a value of type T is read from it and written back to it.
 */
interface TypeConverterRegistry<T> {
    fun <R> registerParser(inputType: Class<R>, parser: (R, String) -> T?)

    fun <R> registerBuilder(inputType: Class<R>, builder: (R, String, T?) -> R?)

    fun <R> addParser(inputType: Class<R>, parser: (R, String) -> T?) = registerParser(inputType, parser)

    fun <R> addBuilder(inputType: Class<R>, builder: (R, String, Any?) -> R?) =
        registerBuilder(inputType) { input: R, key: String, value: T? -> builder(input, key, value) }
}
