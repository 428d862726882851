// Stand-in for the gecko updater's UpdateTaskManager: the pause switch and cancelled occasions of the update queue.
package com.bytedance.geckox.policy.queue;

import com.bytedance.geckox.settings.model.GlobalConfigSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateTaskManager {
    private volatile boolean paused;
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();

    public void pauseUpdate() {
        paused = true;
    }

    public void resumeUpdate() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void cancelUpdateTask(String occasion, Map<String, List<GlobalConfigSettings.SyncItem>> occasion4UpdateMap) {
        if (occasion != null) {
            cancelled.add(occasion);
        }
    }

    public boolean isCancelled(String occasion) {
        return cancelled.contains(occasion);
    }
}
