// Replacement for the platform SDK's IOUtils.
package com.bytedance.common.utility.io;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
