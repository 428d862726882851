// Stand-in for the gecko updater's UploadStatistic (analytics): keeps the last events it is given and uploads nothing.
package com.bytedance.geckox.statistic;

import java.util.ArrayDeque;
import java.util.Deque;

public final class UploadStatistic {
    private static final int KEEP = 50;
    private static final Deque<String> RECENT = new ArrayDeque<>();

    private UploadStatistic() {
    }

    public static void uploadEvent(int type, int subType, String message, String accessKey, long duration) {
        synchronized (RECENT) {
            if (RECENT.size() == KEEP) {
                RECENT.pollFirst();
            }
            RECENT.addLast(type + "/" + subType + " " + accessKey + " " + duration + "ms " + message);
        }
    }

    public static String[] recentEvents() {
        synchronized (RECENT) {
            return RECENT.toArray(new String[0]);
        }
    }
}
