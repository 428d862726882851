/*
 * Lazily creates one process-wide MemorySharedData on first request, using a volatile field and
 * double-checked locking so that concurrent first calls still share one instance.
 */
package com.alvabex.tv.plugin.longvideo.base;

import com.alvabex.storage.memory.MemorySharedData;

public class SharedDataHolder {
    private static volatile MemorySharedData sharedData;

    public static MemorySharedData getSharedData() {
        if (sharedData == null) {
            synchronized (SharedDataHolder.class) {
                if (sharedData == null) {
                    sharedData = new MemorySharedData();
                }
            }
        }
        return sharedData;
    }
}
