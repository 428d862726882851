/*
 * Recursively copies xbridge readable arrays and maps into Lynx JavaOnlyArray and JavaOnlyMap
 * values, and the two converters call each other for nested containers. Each element is dispatched
 * on its reported XReadableType. Strings, booleans, ints and doubles are copied directly. Other
 * types, and nested containers whose getter returns null, are skipped.
 */
package com.bytedance.sdk.ttlynx.container.utils

import com.bytedance.ies.xbridge.XReadableArray
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.XReadableType
import com.lynx.react.bridge.JavaOnlyArray
import com.lynx.react.bridge.JavaOnlyMap

object XReadableJavaOnlyUtils {

    fun xReadableArrayToJavaOnlyArray(value: XReadableArray): JavaOnlyArray {
        val javaOnlyArray = JavaOnlyArray()

        // toList() only supplies the index range; each value is reread through the getter that
        // matches its type.
        value.toList().forEachIndexed { index, _ ->
            when (value.getType(index)) {
                XReadableType.Array -> value.getArray(index)?.let {
                    javaOnlyArray.pushArray(xReadableArrayToJavaOnlyArray(it))
                }
                XReadableType.Map -> value.getMap(index)?.let {
                    javaOnlyArray.pushMap(xReadableMapToJavaOnlyMap(it))
                }
                XReadableType.String -> javaOnlyArray.pushString(value.getString(index))
                XReadableType.Number -> javaOnlyArray.pushDouble(value.getDouble(index))
                XReadableType.Int -> javaOnlyArray.pushInt(value.getInt(index))
                XReadableType.Boolean -> javaOnlyArray.pushBoolean(value.getBoolean(index))
                else -> {}
            }
        }

        // Skipped elements leave no placeholder, so later items move down: a three-element source
        // with one unhandled type yields two elements.
        return javaOnlyArray
    }

    fun xReadableMapToJavaOnlyMap(value: XReadableMap): JavaOnlyMap {
        val javaOnlyMap = JavaOnlyMap()

        val iterator = value.keyIterator()
        // Keys are visited in the iterator's order and copied at most once; a skipped key is
        // simply absent from the result.
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            when (value.getType(key)) {
                XReadableType.Array -> value.getArray(key)?.let {
                    javaOnlyMap.putArray(key, xReadableArrayToJavaOnlyArray(it))
                }
                XReadableType.Map -> value.getMap(key)?.let {
                    javaOnlyMap.putMap(key, xReadableMapToJavaOnlyMap(it))
                }
                XReadableType.String -> javaOnlyMap.putString(key, value.getString(key))
                XReadableType.Boolean -> javaOnlyMap.putBoolean(key, value.getBoolean(key))
                XReadableType.Int -> javaOnlyMap.putInt(key, value.getInt(key))
                XReadableType.Number -> javaOnlyMap.putDouble(key, value.getDouble(key))
                else -> {}
            }
        }

        return javaOnlyMap
    }
}
