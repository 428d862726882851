/*
 * Registers custom fonts listed in a JSON config with Lynx's TypefaceCache so templates can use
 * them by name. Each entry in the "fonts" array supplies a name, a style and a path under the
 * given channel. The path is resolved through geckoImpl when it reports useGeckoX, otherwise
 * through getFilePath. The loaded Typeface is then cached. Entries that lack a name or path, or
 * are already cached, are skipped.
 */
package com.bytedance.sdk.ttlynx.core.util

import android.graphics.Typeface
import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.lynx.tasm.behavior.shadow.text.TypefaceCache
import org.json.JSONException
import org.json.JSONObject

/**
 * A missing or non-array "fonts" key throws JSONException. That exception is logged as a warning
 * and stops processing of every font.
 */
fun handleFonts(obj: JSONObject?, channel: String) {
    if (obj != null) {
        try {
            val fontsArray = obj.getJSONArray("fonts")
            if (fontsArray != null && fontsArray.length() > 0) {
                for (i in 0 until fontsArray.length()) {
                    val fontObject = fontsArray.getJSONObject(i)
                    if (fontObject != null) {
                        val fontName = fontObject.optString("font_name")
                        val style = fontObject.optInt("font_style", 0)
                        val fontPath = fontObject.optString("font_path")
                        if (!StringUtils.isEmpty(fontName) &&
                                !StringUtils.isEmpty(fontPath) &&
                                !TypefaceCache.containsTypeface(fontName, style)
                        ) {
                            // A RuntimeException while loading one font, such as an unreadable
                            // file, skips only that entry.
                            try {
                                var filePath: String? = ""
                                if (TTLynxDepend.geckoImpl?.useGeckoX() == true) {
                                    filePath =
                                            TTLynxDepend.geckoImpl?.getFilePathWithChannel(
                                                    channel,
                                                    fontPath,
                                            )
                                } else {
                                    TTLynxDepend.context?.let {
                                        filePath = getFilePath(it, channel, fontPath)
                                    }
                                }
                                val typeface = Typeface.createFromFile(filePath)
                                // The style is cached modulo 4, so a font_style of 6 is stored as
                                // 2.
                                TypefaceCache.cacheTypeface(fontName, style % 4, typeface)
                            } catch (e: RuntimeException) {
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            TTLynxDepend.logger.w("HandleFonts", "parse config error.", e)
        }
    }
}
