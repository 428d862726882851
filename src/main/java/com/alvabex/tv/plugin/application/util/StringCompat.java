/*
 * Builds strings from byte or char arrays through a chain of overloads. On API level 23 every
 * overload funnels into one of two reflective calls into java.lang.StringFactory; on other levels
 * each calls the matching String constructor directly. The reflective methods are looked up once
 * in the static initializer, and if the lookup or an invoke fails, the code falls back to the
 * String constructor. Overloads without a charset use Charset.defaultCharset() on API 23, as the
 * plain constructors do.
 */
package com.alvabex.tv.plugin.application.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class StringCompat {

    // On API 23 strings are created through java.lang.StringFactory via reflection.
    private static final boolean IS_API_23 = Build.VERSION.SDK_INT == 23;
    /**
     * Both stay null off API 23 or when lookup fails; callers check for null before invoking.
     */
    private static Method newStringFromBytes;
    private static Method newStringFromChars;

    static {
        if (IS_API_23) {
            try {
                Class<?> stringFactory = Class.forName("java.lang.StringFactory");
                newStringFromBytes = stringFactory.getDeclaredMethod("newStringFromBytes", byte[].class, int.class,
                        int.class, Charset.class);
                newStringFromBytes.setAccessible(true);
                newStringFromChars = stringFactory.getDeclaredMethod("newStringFromChars", char[].class, int.class,
                        int.class);
                newStringFromChars.setAccessible(true);
            } catch (Throwable e) {
                // falls back to the String constructors
            }
        }
    }

    public static String newString(byte[] bytes) {
        if (IS_API_23) {
            return newString(bytes, 0, bytes.length);
        }
        return new String(bytes);
    }

    public static String newString(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        if (IS_API_23) {
            // Charset.forName throws the unchecked UnsupportedCharsetException here, while the
            // constructor on other levels throws the declared UnsupportedEncodingException.
            return newString(bytes, Charset.forName(charsetName));
        }
        return new String(bytes, charsetName);
    }

    public static String newString(byte[] bytes, Charset charset) {
        if (IS_API_23) {
            return newString(bytes, 0, bytes.length, charset);
        }
        return new String(bytes, charset);
    }

    /**
     * Offset and length are not checked here; on API 23 a bad range makes the invoke fail, the
     * catch falls back, and the constructor then throws.
     */
    public static String newString(byte[] bytes, int offset, int length) {
        if (IS_API_23) {
            return newString(bytes, offset, length, Charset.defaultCharset());
        }
        return new String(bytes, offset, length);
    }

    public static String newString(byte[] bytes, int offset, int length, String charsetName)
            throws UnsupportedEncodingException {
        if (IS_API_23) {
            return newString(bytes, offset, length, Charset.forName(charsetName));
        }
        return new String(bytes, offset, length, charsetName);
    }

    public static String newString(byte[] bytes, int offset, int length, Charset charset) {
        if (IS_API_23) {
            Method method = newStringFromBytes;
            if (method != null) {
                try {
                    // Static method, so the receiver is null; arguments follow the looked-up
                    // signature of byte array, int, int, Charset.
                    return (String) method.invoke(null, bytes, offset, length, charset);
                } catch (Throwable e) {
                    // falls back to the String constructor
                }
            }
        }
        return new String(bytes, offset, length, charset);
    }

    public static String newString(char[] chars) {
        if (IS_API_23) {
            return newString(chars, 0, chars.length);
        }
        return new String(chars);
    }

    public static String newString(char[] chars, int offset, int length) {
        if (IS_API_23) {
            Method method = newStringFromChars;
            if (method != null) {
                try {
                    // Arguments follow the looked-up signature of char array, int, int; any invoke
                    // error falls through to the constructor.
                    return (String) method.invoke(null, chars, offset, length);
                } catch (Throwable e) {
                    // falls back to the String constructor
                }
            }
        }
        return new String(chars, offset, length);
    }
}
