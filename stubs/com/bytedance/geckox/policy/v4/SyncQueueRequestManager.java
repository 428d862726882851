// Stand-in for the gecko updater's SyncQueueRequestManager: keeps the update occasions; a triggered occasion finds nothing
// newer (there is no update server) and says so to the registered GeckoUpdateListeners.
package com.bytedance.geckox.policy.v4;

import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.settings.model.GlobalConfigSettings;
import com.bytedance.geckox.statistic.UpdateListeners;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SyncQueueRequestManager {
    private static final String REGISTER_PREFIX = "occasion_gecko_register-";
    private static final Map<String, Map<String, UpdateModel>> OCCASION_4_REQUEST = new ConcurrentHashMap<>();

    private final Map<String, List<GlobalConfigSettings.SyncItem>> occasion4Update = new ConcurrentHashMap<>();
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();
    private volatile boolean started;
    private long initTime;

    public static void registerAccessKeyUpdateOccasion(String accessKey, String occasion) {
        model(occasion, accessKey);
    }

    public static void registerGroupUpdateOccasion(String accessKey, String groupName, List<String> occasions) {
        if (occasions == null) {
            return;
        }
        for (String occasion : occasions) {
            UpdateModel model = model(occasion, accessKey);
            if (model != null && groupName != null && !model.getGroups().contains(groupName)) {
                model.getGroups().add(groupName);
            }
        }
    }

    public static void registerChannelUpdateOccasion(String accessKey, String channelName, List<String> occasions) {
        if (occasions == null) {
            return;
        }
        for (String occasion : occasions) {
            UpdateModel model = model(occasion, accessKey);
            if (model != null && channelName != null && !model.getChannels().contains(channelName)) {
                model.getChannels().add(channelName);
            }
        }
    }

    public static Map<String, Map<String, UpdateModel>> getOccasion4RequestMap() {
        return OCCASION_4_REQUEST;
    }

    private static UpdateModel model(String occasion, String accessKey) {
        if (occasion == null || accessKey == null) {
            return null;
        }
        Map<String, UpdateModel> byKey = OCCASION_4_REQUEST.get(occasion);
        if (byKey == null) {
            byKey = new ConcurrentHashMap<>();
            OCCASION_4_REQUEST.put(occasion, byKey);
        }
        UpdateModel model = byKey.get(accessKey);
        if (model == null) {
            model = new UpdateModel(accessKey);
            byKey.put(accessKey, model);
        }
        return model;
    }

    public void startUp(long initTime, GlobalConfigSettings.ReqMeta reqMeta) {
        this.initTime = initTime;
        started = true;
    }

    /**
     * Returns false before startUp or when the occasion names no access key; otherwise every
     * listener hears that each access key is already at its newest version.
     */
    public boolean triggerUpdateOccasion(String occasion, int updatePriority, boolean immediateUpdate) {
        if (!started || occasion == null) {
            return false;
        }
        cancelled.remove(occasion);
        Set<String> accessKeys = new LinkedHashSet<>();
        Map<String, UpdateModel> models = OCCASION_4_REQUEST.get(occasion);
        if (models != null) {
            accessKeys.addAll(models.keySet());
        }
        if (occasion.startsWith(REGISTER_PREFIX)) {
            accessKeys.add(occasion.substring(REGISTER_PREFIX.length()));
        }
        if (accessKeys.isEmpty()) {
            return false;
        }
        List<GeckoUpdateListener> listeners = UpdateListeners.getListeners();
        for (String accessKey : accessKeys) {
            for (GeckoUpdateListener listener : listeners) {
                listener.onLocalNewestVersion(accessKey);
            }
        }
        for (GeckoUpdateListener listener : listeners) {
            listener.onUpdateFinish();
        }
        return true;
    }

    public boolean triggerUpdateOccasionLately(String occasion, int updatePriority, boolean immediateUpdate) {
        return triggerUpdateOccasion(occasion, updatePriority, immediateUpdate);
    }

    public void cancelTriggerUpdate(String occasion) {
        if (occasion != null) {
            cancelled.add(occasion);
        }
    }

    public Map<String, List<GlobalConfigSettings.SyncItem>> getOccasion4UpdateMap() {
        for (Map.Entry<String, Map<String, UpdateModel>> entry : OCCASION_4_REQUEST.entrySet()) {
            List<GlobalConfigSettings.SyncItem> items = new ArrayList<>();
            for (UpdateModel model : entry.getValue().values()) {
                items.add(new GlobalConfigSettings.SyncItem(model.getAccessKey(), model.getGroups(), model.getChannels()));
            }
            occasion4Update.put(entry.getKey(), items);
        }
        return occasion4Update;
    }
}
