// Replacement for the gecko updater's MD5Utils: the lower-case hex MD5 of a string's UTF-8 bytes.
package com.bytedance.geckox.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class MD5Utils {
    private MD5Utils() {
    }

    public static String stringToMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
