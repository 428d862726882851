// Replacement for the layout-parsing library's AttrUtils: turns attribute values into booleans,
// colors, dimensions and drawables.
package com.layoutparser.inflate.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import com.d.b.model.AttrValue;

import java.util.Locale;

public final class AttrUtils {
    private static final String TAG = "AttrUtils";

    private AttrUtils() {
    }

    /** The attribute name without its namespace prefix ("app:gap" gives "gap"). */
    public static String normalizeAttrName(String name) {
        if (name == null) {
            return "";
        }
        int colon = name.lastIndexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /** An attribute no parser took: logged, and reported as not applied. */
    public static boolean handleUnknownAttribute(Context context, String viewName, String attrName) {
        Log.w(TAG, "unhandled attribute " + attrName + " on " + viewName);
        return false;
    }

    public static boolean parseBoolean(AttrValue value) {
        return value != null && Boolean.parseBoolean(value.value == null ? null : value.value.trim());
    }

    public static int parseColor(Context context, AttrValue value) {
        if (value instanceof AttrValue.ResourceAttrValue) {
            return context.getResources().getColor(resourceId(context, value), context.getTheme());
        }
        return Color.parseColor(value.value.trim());
    }

    public static float parseDimension(Context context, AttrValue value) {
        if (value instanceof AttrValue.ResourceAttrValue) {
            return context.getResources().getDimension(resourceId(context, value));
        }
        String s = value.value.trim().toLowerCase(Locale.ROOT);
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

    /** A drawable resource, or a color literal as a ColorDrawable. */
    public static Drawable parseDrawable(Context context, AttrValue value) {
        if (value instanceof AttrValue.ResourceAttrValue) {
            return context.getResources().getDrawable(resourceId(context, value), context.getTheme());
        }
        return new ColorDrawable(Color.parseColor(value.value.trim()));
    }

    private static int resourceId(Context context, AttrValue value) {
        String s = value.value.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            if (s.startsWith("@") && s.contains("/")) {
                return context.getResources().getIdentifier(s.substring(s.indexOf('/') + 1),
                        s.substring(1, s.indexOf('/')), context.getPackageName());
            }
            return 0;
        }
    }
}
