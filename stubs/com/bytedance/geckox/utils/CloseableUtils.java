// Replacement for the gecko updater's CloseableUtils: closes quietly.
package com.bytedance.geckox.utils;

import java.io.Closeable;

public final class CloseableUtils {
    private CloseableUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
