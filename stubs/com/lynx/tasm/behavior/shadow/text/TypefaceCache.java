// Stand-in for the Lynx renderer's TypefaceCache: the fonts registered by family name and style.
package com.lynx.tasm.behavior.shadow.text;

import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypefaceCache {
    private static final Map<String, Typeface> CACHE = new ConcurrentHashMap<>();

    private TypefaceCache() {
    }

    private static String key(String fontFamily, int style) {
        return fontFamily + "#" + style;
    }

    public static void cacheTypeface(String fontFamily, int style, Typeface typeface) {
        if (fontFamily == null || typeface == null) {
            return;
        }
        CACHE.put(key(fontFamily, style), typeface);
    }

    public static boolean containsTypeface(String fontFamily, int style) {
        return fontFamily != null && CACHE.containsKey(key(fontFamily, style));
    }

    public static Typeface getTypeface(String fontFamily, int style) {
        return fontFamily == null ? null : CACHE.get(key(fontFamily, style));
    }
}
