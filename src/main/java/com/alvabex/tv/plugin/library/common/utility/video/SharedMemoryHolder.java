package com.alvabex.tv.plugin.library.common.utility.video;

import com.alvabex.storage.memory.MemorySharedData;

public class SharedMemoryHolder {

    private static volatile MemorySharedData sharedData;

    /**
     * Lazy creation with a double check. sharedData is volatile, so the unlocked check only sees
     * a fully constructed instance.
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
