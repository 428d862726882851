/*
 * Turns a string map into URL-encoded form bytes: name=value pairs joined by ampersands, in the
 * map's key iteration order. A null or empty map yields an empty array, and entries with a null
 * name or value are skipped. For example, a map with a mapped to "x y" becomes a=x+y.
 */
package com.ss.ugc.live.sdk.msg.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Encode map into form data string
 */

public final class FormEncoder {

    public static byte[] encode(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return new byte[0];
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String name : map.keySet()) {
            final String value = map.get(name);
            if (name == null || value == null) {
                continue;
            }
            appendParam(out, name, value);
        }
        return out.toByteArray();
    }

    private static void appendParam(ByteArrayOutputStream out, String name, String value) {
        appendEncodedParam(out, name, true, value, true);
    }

    private static void appendEncodedParam(ByteArrayOutputStream out,
                                  String name, boolean encodeName,
                                  String value, boolean encodeValue) {
        // encode ensures that name and value contain only ASCII characters
        if (name == null) {
            throw new NullPointerException("name");
        } else if (value == null) {
            throw new NullPointerException("value");
        }

        // The separator is written only once something is already in the buffer, so the first pair
        // gets no leading ampersand. For example, a=1 followed by b=2 gives a=1&b=2.
        if (out.size() > 0) {
            out.write('&');
        }
        try {

            if (encodeName) name = URLEncoder.encode(name, "UTF-8");
            if (encodeValue) value = URLEncoder.encode(value, "UTF-8");
            out.write(name.getBytes("UTF-8"));
            out.write('=');
            out.write(value.getBytes("UTF-8"));
        } catch (IOException ex) {
            // UTF-8 is always supported by Java, so the checked encoding exception is not expected
            // here and is wrapped as unchecked.
            throw new RuntimeException(ex);
        }
    }

}
