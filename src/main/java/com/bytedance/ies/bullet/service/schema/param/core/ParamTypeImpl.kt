/*
 * Records, for each input class, how to parse a T from a keyed source and how to write a T back
 * into it. Each register call stores the function under its input class, so registering the same
 * class again replaces the earlier entry.
 */
package com.bytedance.ies.bullet.service.schema.param.core

class ParamTypeImpl<T>(private val type: Class<T>) : TypeConverterRegistry<T> {

    /**
     * The maps keep insertion order and are keyed by input class; the function types are starred
     * because each entry has its own input type R.
     */
    private val parsers: MutableMap<Class<*>, Function2<*, String, *>> = linkedMapOf()
    private val builders: MutableMap<Class<*>, Function3<*, String, *, *>> = linkedMapOf()

    fun getType() = type

    override fun <R> registerParser(
        inputType: Class<R>,
        parser: (R, String) -> T?
    ) {
        parsers[inputType] = parser
    }

    override fun <R> registerBuilder(
        inputType: Class<R>,
        builder: (R, String, T?) -> R?
    ) {
        builders[inputType] = builder
    }

    override fun toString(): String {
        return "ParamType: ${getType().canonicalName}"
    }
}
