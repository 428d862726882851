// Stand-in for the Lynx devtool switch: no devtool here; it keeps the flags and global props it is given.
package com.bytedance.ies.b.a;

import java.util.HashMap;
import java.util.Map;

public final class x30_a {
    private static boolean enabled;
    private static boolean visible;
    private static final Map<String, String> PROPS = new HashMap<>();

    private x30_a() {
    }

    /** Turns the devtool on or off. */
    public static void a(boolean enable) {
        enabled = enable;
    }

    /** Sets a global property shown by the devtool. */
    public static void a(String key, String value) {
        PROPS.put(key, value);
    }

    /** Shows or hides the devtool's floating entry. */
    public static void b(boolean show) {
        visible = enabled && show;
    }
}
