// Stand-in for the gecko updater's GlobalSettingsManager: there is no settings server, so every sync fails and says so to the observers.
package com.bytedance.geckox.settings;

import com.bytedance.geckox.settings.event.Observer;
import com.bytedance.geckox.settings.model.GlobalConfigSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalSettingsManager {
    public static final int CODE_NO_SERVER = 2100;

    private final Object globalConfig;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private GlobalConfigSettings settings;
    private boolean fetched;

    public GlobalSettingsManager(Object globalConfig) {
        this.globalConfig = globalConfig;
    }

    public boolean isFetch() {
        return fetched;
    }

    public GlobalConfigSettings getGlobalSettings() {
        return settings;
    }

    public void syncGlobalSettings(int reason, boolean force) {
        for (Observer observer : observers) {
            observer.onRequestError(CODE_NO_SERVER, "no gecko settings server (reason " + reason + ")");
            observer.didFinish();
        }
    }

    public void subscribeGlobalSettingsEvent(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unSubscribeGlobalSettingsEvent(Observer observer) {
        observers.remove(observer);
    }
}
