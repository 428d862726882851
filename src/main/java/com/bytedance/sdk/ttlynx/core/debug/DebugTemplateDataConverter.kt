/*
 * Holds a list of TemplateData. A render call resets the list to a single entry. A TemplateData
 * update appends a new entry, while a JSON-string or map update merges into the last entry. Render
 * must come first, since merges on an empty list are dropped.
 */
package com.bytedance.sdk.ttlynx.core.debug

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lynx.tasm.TemplateData

class DebugTemplateDataConverter {
    var templateDataList = mutableListOf<TemplateData>()

    fun renderTemplate(data: Map<String, Any>?) {
        templateDataList.clear()
        templateDataList.add(TemplateData.fromMap(data))
    }

    fun renderTemplate(data: TemplateData?) {
        // A null TemplateData leaves the list as it was, unlike the map and string overloads,
        // which clear it first.
        data?.run {
            templateDataList.clear()
            templateDataList.add(this)
        }
    }

    fun renderTemplate(data: String?) {
        templateDataList.clear()
        templateDataList.add(TemplateData.fromString(data))
    }

    fun updateData(data: TemplateData?) {
        data?.run {
            templateDataList.add(data)
        }
    }

    fun updateData(data: String?) {
        data?.run {
            try {
                // Malformed JSON throws here; the exception is swallowed and the list is left
                // unchanged.
                val map: Map<String, Any> = Gson().fromJson<Map<String, Any>>(
                    data,
                    object : TypeToken<Map<String, Any>>() {}.type
                )
                if (templateDataList.size > 0) {
                    templateDataList[templateDataList.size - 1].updateData(map)
                }
            } catch (e: Exception) {
            }
        }
    }

    fun updateData(data: Map<String, Any>?) {
        if (templateDataList.size > 0) {
            templateDataList[templateDataList.size - 1].updateData(data)
        }
    }

    private fun getDataMap(data: TemplateData?, name: String): Map<String, Any?>? {
        var map: Map<String, Any?>? = null
        try {
            // Reads a declared field by reflection and returns null if the data is null, the field
            // is missing or its value is not a Map.
            val field = data?.javaClass?.getDeclaredField(name)
            field?.isAccessible = true
            map = field?.get(data) as? Map<String, Any?>
        } catch (throwable: Throwable) {
        }
        return map
    }

}
