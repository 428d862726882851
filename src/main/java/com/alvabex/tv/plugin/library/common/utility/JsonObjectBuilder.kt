/*
 * Builds a JSONObject by running the given lambda with the new object as receiver during
 * construction; the typed put helpers store null as an empty string, 0, 0L or false, so every
 * named key is present.
 */
package com.alvabex.tv.plugin.library.common.utility

import org.json.JSONObject

class JsonObjectBuilder(action: JsonObjectBuilder.() -> Unit) : JSONObject() {

    init {
        action()
    }

    fun putString(name: String, value: String?) {
        put(name, value ?: "")
    }

    fun putInt(name: String, value: Int?) {
        put(name, value ?: 0)
    }
    fun putLong(name: String, value: Long?) {
        put(name, value ?: 0L)
    }
    fun putBoolean(name: String, value: Boolean?) {
        put(name, value ?: false)
    }

    fun putJsonObject(name: String, value: JSONObject) {
        put(name, value)
    }

}
