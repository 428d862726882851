package com.alvabex.tv.plugin.library.common.utility.video;

import com.alvabex.storage.memory.MemorySharedData;

public class SharedMemoryHolder {

    private static MemorySharedData sharedData;

    /**
     * Lazy creation with a double check. sharedData is not volatile, so publication across threads
     * relies on the lock.
     */
    public static MemorySharedData getSharedData() {
        if (sharedData == null) {
            synchronized (SharedMemoryHolder.class) {
                if (sharedData == null) {
                    sharedData = new MemorySharedData();
                }
            }
        }

        return sharedData;
    }

}
