// Replacement for the layout-inflation library's AttrParser: turns attribute values into booleans,
// colors, sizes and resource ids.
package com.dynamicview.inflate.parser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;

import com.d.b.model.AttrValue;

import java.util.Locale;

public final class AttrParser {
    private static final String TAG = "AttrParser";

    private AttrParser() {
    }

    /** The attribute name without its namespace prefix ("app:gap" gives "gap"). */
    public static String toKey(String name) {
        if (name == null) {
            return "";
        }
        int colon = name.lastIndexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /** An attribute no handler took: logged, and reported as not applied. */
    public static boolean applyFallback(Context context, String viewName, String attrName) {
        Log.w(TAG, "unhandled attribute " + attrName + " on " + viewName);
        return false;
    }

    public static boolean parseBoolean(AttrValue value) {
        return value != null && Boolean.parseBoolean(value.value == null ? null : value.value.trim());
    }

    public static int parseResourceId(Context context, AttrValue value) {
        if (value == null || value.value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.value.trim());
        } catch (NumberFormatException e) {
            String name = value.value.trim();
            if (name.startsWith("@") && name.contains("/")) {
                String type = name.substring(1, name.indexOf('/'));
                String entry = name.substring(name.indexOf('/') + 1);
                return context.getResources().getIdentifier(entry, type, context.getPackageName());
            }
            return 0;
        }
    }

    public static int parseColor(Context context, AttrValue value) {
        if (value instanceof AttrValue.ResourceAttrValue) {
            return context.getResources().getColor(parseResourceId(context, value), context.getTheme());
        }
        return Color.parseColor(value.value.trim());
    }

    public static int parseDimensionPixelSize(Context context, AttrValue value) {
        if (value instanceof AttrValue.ResourceAttrValue) {
            return context.getResources().getDimensionPixelSize(parseResourceId(context, value));
        }
        float px = parseDimension(context, value.value);
        int size = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        return size == 0 && px != 0 ? (px > 0 ? 1 : -1) : size;
    }

    static float parseDimension(Context context, String text) {
        String s = text.trim().toLowerCase(Locale.ROOT);
        int unit = TypedValue.COMPLEX_UNIT_PX;
        String[][] units = {{"dip", "1"}, {"dp", "1"}, {"sp", "2"}, {"px", "0"}, {"pt", "3"}, {"in", "4"}, {"mm", "5"}};
        for (String[] u : units) {
            if (s.endsWith(u[0])) {
                unit = Integer.parseInt(u[1]);
                s = s.substring(0, s.length() - u[0].length()).trim();
                break;
            }
        }
        return TypedValue.applyDimension(unit, Float.parseFloat(s), context.getResources().getDisplayMetrics());
    }
}
