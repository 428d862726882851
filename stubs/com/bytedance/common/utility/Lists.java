// Replacement for the platform SDK's Lists.
package com.bytedance.common.utility;

import java.util.Collection;

public final class Lists {
    private Lists() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
