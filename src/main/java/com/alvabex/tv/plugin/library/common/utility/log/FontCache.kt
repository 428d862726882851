/*
 * Loads a typeface from the app's assets under the font/ folder. When a plugin setting allows it,
 * the typeface is kept in a process-wide map keyed by name.
 */
package com.alvabex.tv.plugin.library.common.utility.log

import android.content.Context
import android.graphics.Typeface
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.common.settings.PluginSettings

object FontCache {

    private val typefaceCache = HashMap<String, Typeface>(4)

    @JvmStatic
    fun loadTypeface(context: Context?, name: String): Typeface? {
        // A blank name or a null context skips loading and returns null.
        if (name.isNotBlank() && context != null) {
            try {
                // The setting is checked on every call; when it is off, each call creates a new
                // Typeface and nothing is stored.
                return if (!PluginSettings.inst().mEnableCustomFontCache.enable()) {
                    Typeface.createFromAsset(context.assets, "font/" + name)
                } else if (typefaceCache[name] != null) {
                    typefaceCache[name]
                } else {
                    val typeface = Typeface.createFromAsset(context.assets, "font/" + name)
                    typefaceCache[name] = typeface
                    typeface
                }
            } catch (t: Exception) {
                // Any exception from asset loading, such as a missing file, is logged, and the
                // method then returns null.
                Logger.e("CustomFontCache", "error when create typeface : createFromAsset")
            }
        }
        return null
    }
}
