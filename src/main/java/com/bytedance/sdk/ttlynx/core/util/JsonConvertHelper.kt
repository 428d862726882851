/*
 * Converts data between Lynx bridge maps and arrays and org.json objects in both directions, and
 * also into plain Kotlin maps and arrays. Each converter walks its input once and recurses into
 * nested maps and arrays through the matching converter. Bridge numbers pass through getNumber,
 * which narrows each one to Int, Long or Double. JSON numbers are mapped onto the bridge's int and
 * double slots. Entries whose type cannot be read or matched are left out.
 */
package com.bytedance.sdk.ttlynx.core.util

import com.lynx.jsbridge.Arguments
import com.lynx.react.bridge.ReadableArray
import com.lynx.react.bridge.ReadableMap
import com.lynx.react.bridge.ReadableType
import com.lynx.react.bridge.WritableArray
import com.lynx.react.bridge.WritableMap
import org.json.JSONArray
import org.json.JSONObject

object JsonConvertHelper {

    /**
     * Reads the value both as int and as double, counts a failed read as zero, and returns the
     * narrowest exact type. For 3.0 both reads give 3, so Int 3 is returned. For 5000000000.0 no
     * int read can equal it, but the value survives a round trip through Long, so Long 5000000000
     * is returned. 2.5 fails both tests and stays Double.
     */
    private fun ReadableMap.getNumber(key: String): Number {
        val intValue = runCatching { getInt(key) }.getOrNull() ?: 0
        val doubleValue = runCatching { getDouble(key) }.getOrNull() ?: 0.0
        return when {
            intValue.toDouble() == doubleValue -> intValue
            doubleValue == doubleValue.toLong().toDouble() -> doubleValue.toLong()
            else -> doubleValue
        }
    }

    /**
     * Applies the same Int, Long or Double narrowing as the map version, looked up by position.
     */
    private fun ReadableArray.getNumber(index: Int): Number {
        val intValue = runCatching { getInt(index) }.getOrNull() ?: 0
        val doubleValue = runCatching { getDouble(index) }.getOrNull() ?: 0.0
        return when {
            intValue.toDouble() == doubleValue -> intValue
            doubleValue == doubleValue.toLong().toDouble() -> doubleValue.toLong()
            else -> doubleValue
        }
    }


    fun reactToJSON(readableMap: ReadableMap): JSONObject {
        val jsonObject = JSONObject()
        val iterator = readableMap.keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            // A key whose type comes back null is skipped and does not appear in the JSON object.
            when (readableMap.getType(key) ?: continue) {
                ReadableType.Array -> {
                    jsonObject.put(key, reactToJSON(readableMap.getArray(key)))
                }
                ReadableType.Boolean -> jsonObject.put(key, readableMap.getBoolean(key))
                ReadableType.Map -> jsonObject.put(key, reactToJSON(readableMap.getMap(key)))
                ReadableType.Null -> jsonObject.put(key, JSONObject.NULL)
                ReadableType.Number -> {
                    val num = readableMap.getNumber(key)
                    // In practice this branch covers every case because getNumber only returns
                    // Int, Long or Double.
                    when (num) {
                        is Double -> jsonObject.put(key, num.toDouble())
                        is Long -> jsonObject.put(key, num.toLong())
                        is Int -> jsonObject.put(key, num.toInt())
                    }
                }
                ReadableType.String -> jsonObject.put(key, readableMap.getString(key))
            }
        }
        return jsonObject
    }

    fun reactToJSON(readableArray: ReadableArray): JSONArray {
        val array = JSONArray()
        for (i in 0 until readableArray.size()) {
            // Skipped elements are not replaced by anything, so later elements shift down and the
            // result can be shorter than the input.
            when (readableArray.getType(i) ?: continue) {
                ReadableType.Array -> array.put(reactToJSON(readableArray.getArray(i)))
                ReadableType.Boolean -> array.put(readableArray.getBoolean(i))
                ReadableType.Map -> array.put(reactToJSON(readableArray.getMap(i)))
                ReadableType.Null -> array.put(JSONObject.NULL)
                ReadableType.Number -> {
                    val num = readableArray.getNumber(i)
                    when (num) {
                        is Double -> array.put(num.toDouble())
                        is Long -> array.put(num.toLong())
                        is Int -> array.put(num.toInt())
                    }
                }
                ReadableType.String -> array.put(readableArray.getString(i))
            }

        }
        return array
    }

    fun jsonToReact(jsonObject: JSONObject): WritableMap {
        val map = Arguments.createMap()

        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next() as String
            // Branch order matters: Float and Double are checked before Long, and Long before the
            // general Number case. A Long is therefore stored as a double and loses precision
            // beyond 2 to the 53rd, while any other Number, such as Integer, goes through getInt.
            // Values of any other type are dropped.
            when (jsonObject.get(key)) {
                is Float, is Double -> map.putDouble(key, jsonObject.getDouble(key))
                is Long -> map.putDouble(key, jsonObject.getLong(key).toDouble())
                is Number -> map.putInt(key, jsonObject.getInt(key))
                is String -> map.putString(key, jsonObject.getString(key))
                is Boolean -> map.putBoolean(key, jsonObject.getBoolean(key))
                is JSONObject -> map.putMap(key, jsonToReact(jsonObject.getJSONObject(key)))
                is JSONArray -> map.putArray(key, jsonToReact(jsonObject.getJSONArray(key)))
                // JSONObject.NULL is matched by equality, after all the type checks, and becomes
                // an explicit null entry.
                JSONObject.NULL -> map.putNull(key)
            }
        }
        return map
    }

    fun jsonToReact(jsonArray: JSONArray): WritableArray {
        val array = Arguments.createArray()
        for (i in 0 until jsonArray.length()) {
            // Uses the same branch order as the object version, and an element that matches no
            // branch pushes nothing, which shortens the result.
            when (jsonArray.get(i)) {
                is Float, is Double -> array.pushDouble(jsonArray.getDouble(i))
                is Long -> array.pushDouble(jsonArray.getLong(i).toDouble())
                is Number -> array.pushInt(jsonArray.getInt(i))
                is String -> array.pushString(jsonArray.getString(i))
                is Boolean -> array.pushBoolean(jsonArray.getBoolean(i))
                is JSONObject -> array.pushMap(jsonToReact(jsonArray.getJSONObject(i)))
                is JSONArray -> array.pushArray(jsonToReact(jsonArray.getJSONArray(i)))
                JSONObject.NULL -> array.pushNull()
            }
        }
        return array
    }


    fun reactToMap(readableMap: ReadableMap): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        val iterator = readableMap.keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            // Numbers keep the Int, Long or Double type chosen by getNumber, and null values stay
            // as keys mapped to null.
            when (readableMap.getType(key) ?: continue) {
                ReadableType.Array -> map[key] = reactToArray(readableMap.getArray(key))
                ReadableType.Boolean -> map[key] = readableMap.getBoolean(key)
                ReadableType.Map -> map[key] = reactToMap(readableMap.getMap(key))
                ReadableType.Null -> map[key] = null
                ReadableType.Number -> map[key] = readableMap.getNumber(key)
                ReadableType.String -> map[key] = readableMap.getString(key)
            }
        }
        return map
    }

    fun reactToArray(readableArray: ReadableArray): Array<Any?> {
        // The array is sized up front, so an element whose type comes back null keeps its slot as
        // null and indices match the input, unlike reactToJSON for arrays.
        val array = arrayOfNulls<Any>(readableArray.size())
        for (i in 0 until readableArray.size()) {
            when (readableArray.getType(i) ?: continue) {
                ReadableType.Array -> array[i] = reactToArray(readableArray.getArray(i))
                ReadableType.Boolean -> array[i] = readableArray.getBoolean(i)
                ReadableType.Map -> array[i] = reactToMap(readableArray.getMap(i))
                ReadableType.Null -> array[i] = null
                ReadableType.Number -> array[i] = readableArray.getNumber(i)
                ReadableType.String -> array[i] = readableArray.getString(i)
            }
        }
        return array
    }
}
