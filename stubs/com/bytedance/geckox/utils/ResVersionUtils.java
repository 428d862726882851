// Replacement for the gecko updater's ResVersionUtils: the newest version directory of a channel directory.
package com.bytedance.geckox.utils;

import java.io.File;

public final class ResVersionUtils {
    private ResVersionUtils() {
    }

    /**
     * Version directories are named by number; the largest one holding a res directory wins,
     * or null when there is none.
     */
    public static Long getLatestChannelVersion(File channelDir) {
        if (channelDir == null) {
            return null;
        }
        File[] children = channelDir.listFiles();
        if (children == null) {
            return null;
        }
        Long latest = null;
        for (File child : children) {
            if (!child.isDirectory() || !new File(child, "res").isDirectory()) {
                continue;
            }
            try {
                long version = Long.parseLong(child.getName());
                if (latest == null || version > latest) {
                    latest = version;
                }
            } catch (NumberFormatException ignore) {
            }
        }
        return latest;
    }
}
