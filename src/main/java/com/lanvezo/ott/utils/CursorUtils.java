/*
 * Reads a named column from the cursor's current row as text. The int and boolean variants parse
 * that text through StringUtils2.
 */
package com.lanvezo.ott.utils;

import android.database.Cursor;

/** Cursor工具类 */
public class CursorUtils {

    public static String getString2(Cursor cursor, String name) {
        
        String value = null;
        
        try {
            
            // Any failure, such as a column name the cursor lacks, is logged at debug level and
            // yields null.
            value = cursor.getString(cursor.getColumnIndex(name));
            
        } catch (Throwable throwable) {
            
            LogUtils.debug("DBUtils", "getString(" + name + ") failed, because of " + throwable.toString());
            
        }
        
        return value;

    }

    public static int getInt(Cursor cursor, String name) {

        return StringUtils2.parseInt(CursorUtils.getString2(cursor, name));

    }

    public static boolean getBoolean(Cursor cursor, String name, boolean def) {

        return StringUtils2.parseBoolean(CursorUtils.getString2(cursor, name), def);

    }

}
