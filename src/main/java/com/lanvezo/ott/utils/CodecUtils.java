package com.lanvezo.ott.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** 编码工具 */
public class CodecUtils {

    /**
     * Base64 of the UTF-8 bytes of the text, with the given android.util.Base64 flags; null gives
     * null.
     */
    public static String encode(String data, int flags) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), flags);
    }
}
