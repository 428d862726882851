/*
 * Caches a JSON object per string key in a weak-keyed map; put skips null or empty keys, and a
 * later put for the same key replaces the earlier object.
 */
package com.bytedance.android.monitorV2.lynx.config

import java.util.WeakHashMap

import org.json.JSONObject

class UrlJsConfigContentHandler {
    private val mapJsConfigContents = WeakHashMap<String?, JSONObject>()
    fun put(s: String?, jsonObject: JSONObject) {
        s?.let {
            if (s.isNotEmpty()) {
                mapJsConfigContents[s] = jsonObject
            }
        }
    }

    operator fun get(s: String?): JSONObject? {
        return mapJsConfigContents[s]
    }

    fun contains(s: String?): Boolean {
        return mapJsConfigContents.containsKey(s)
    }
}
