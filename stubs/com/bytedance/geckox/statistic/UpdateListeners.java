// Stand-in for the gecko updater's UpdateListeners: keeps the global update listeners.
package com.bytedance.geckox.statistic;

import com.bytedance.geckox.listener.GeckoUpdateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateListeners {
    private static final List<GeckoUpdateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean statisticListenerAdded;

    private UpdateListeners() {
    }

    public static void addStatisticEventListener() {
        statisticListenerAdded = true;
    }

    public static boolean isStatisticListenerAdded() {
        return statisticListenerAdded;
    }

    public static void registerGeckoUpdateListener(GeckoUpdateListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterGeckoUpdateListener(GeckoUpdateListener listener) {
        LISTENERS.remove(listener);
    }

    public static List<GeckoUpdateListener> getListeners() {
        return LISTENERS;
    }
}
