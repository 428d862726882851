// Replacement for the gecko updater's ResLoadUtils: finds a channel's newest package under root/accessKey/channel/version/res.
package com.bytedance.geckox.utils;

import java.io.File;

public final class ResLoadUtils {
    private ResLoadUtils() {
    }

    public static Long getLatestChannelVersion(File rootDir, String accessKey, String channel) {
        if (rootDir == null || accessKey == null || channel == null) {
            return null;
        }
        return ResVersionUtils.getLatestChannelVersion(new File(new File(rootDir, accessKey), channel));
    }

    public static boolean checkExist(File rootDir, String accessKey, String channel) {
        return getLatestChannelVersion(rootDir, accessKey, channel) != null;
    }

    /**
     * The res directory of the newest version, or null when the channel has none.
     */
    public static String getChannelPath(File rootDir, String accessKey, String channel) {
        Long version = getLatestChannelVersion(rootDir, accessKey, channel);
        if (version == null) {
            return null;
        }
        File res = new File(new File(new File(new File(rootDir, accessKey), channel), String.valueOf(version)), "res");
        return res.getAbsolutePath();
    }
}
