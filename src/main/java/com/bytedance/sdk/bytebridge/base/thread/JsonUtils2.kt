/*
 * Reads typed values from a JSONObject that may be null, and returns a default or an empty JSON
 * container instead of throwing on missing data.
 */
package com.bytedance.sdk.bytebridge.base.thread

import org.json.JSONArray
import org.json.JSONObject

/**
 * Json解析工具
 */
object JsonUtils2 {

    /**
     * The value is read as text and then parsed, so "42" gives 42, while a missing key or "12.5"
     * returns defaultValue.
     */
    fun getLong(json: JSONObject?, key: String, defaultValue: Any): Long {
        if (json === null) return defaultValue as Long
        val value = json.optString(key)
        val defaultLong = defaultValue as Long
        return try {
            java.lang.Long.valueOf(value)
        } catch (e: NumberFormatException) {
            defaultLong
        }
    }

    fun getJsonObject(json: JSONObject?, key: String): JSONObject {
        if (json === null) return JSONObject()
        // 该 key 表示直接返回整个参数对象
        if (key == "__all_params__") return json
        return try {
            // A missing key or a non-object value yields a new empty JSONObject.
            json.optJSONObject(key) ?: JSONObject()
        } catch (_: Exception) {
            JSONObject()
        }
    }

    fun getJsonArray(json: JSONObject?, key: String): JSONArray {
        if (json === null) return JSONArray()
        return try {
            json.optJSONArray(key) ?: JSONArray()
        } catch (_: Exception) {
            JSONArray()
        }
    }
}
