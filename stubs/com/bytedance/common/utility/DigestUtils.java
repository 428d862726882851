// Replacement for the platform SDK's DigestUtils, on java.security.MessageDigest.
package com.bytedance.common.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class DigestUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; null for a null input. */
    public static String md5Hex(String s) {
        if (s == null) {
            return null;
        }
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }
}
