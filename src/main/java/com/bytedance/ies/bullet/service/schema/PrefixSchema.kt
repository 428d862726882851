/*
 * Holds a schema's prefix list, which is either fixed or computed on demand, plus an optional
 * string parser. The schema is assembled through the nested Builder: addPrefixes gathers prefixes,
 * then build passes them to the private constructor and sets the parser if one is present.
 */
package com.bytedance.ies.bullet.service.schema

import com.bytedance.ies.bullet.service.base.SchemaConfig

class PrefixSchema private constructor(
    private val name: String,
    private val prefixes: List<String>,
    private val prefixProvider: (() -> List<String>?)?
) : SchemaConfig {
    /**
     * Null until setParser is called; build calls it only when the Builder holds a non-null
     * parser.
     */
    private var parser: ((String) -> Any?)? = null

    fun setParser(parser: ((String) -> Any?)?) {
        this.parser = parser
    }

    // The provider's list wins over the fixed prefixes when it yields one
    override fun getPrefixes(): List<String> {
        // The provider runs again on every call, so its result is never cached; a null provider or
        // a null result both fall back to the fixed list.
        return prefixProvider?.invoke() ?: prefixes
    }

    class Builder {

        private val prefixes = mutableListOf<String>()
        private var name = "unknown"
        private var prefixProvider: (() -> MutableList<String>?)? = null
        private var parser: ((String) -> Any?)? = null

        fun addPrefixes(prefixList: List<String>) = apply {
            prefixes.addAll(prefixList)
        }


        fun build(): PrefixSchema {
            // The Builder's own mutable list is handed over as is, so later addPrefixes calls on
            // the same Builder also change this schema's prefixes.
            return PrefixSchema(name, prefixes, prefixProvider).apply {
                parser?.let {
                    setParser(it)
                }
            }
        }

    }
}
