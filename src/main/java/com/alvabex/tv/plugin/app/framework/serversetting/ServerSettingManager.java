/*
 * Holds the process-wide server settings. It merges each new response into the first one stored
 * and then notifies the given listener.
 */
package com.alvabex.tv.plugin.app.framework.serversetting;

public class ServerSettingManager {
    private ServerSettingBean serverSetting;

    private static class SingletonHolder {
        static final ServerSettingManager INSTANCE = new ServerSettingManager();
    }

    public static ServerSettingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs the listener while holding the lock. Once a setting is stored, data must be non-null,
     * because its getters are called.
     */
    public synchronized void updateServerSetting(ServerSettingBean data, OnServerSettingInitListener listener) {
        if (this.serverSetting == null) {
            this.serverSetting = data;
        } else {
            this.serverSetting.setDeviceSettings(data.getDeviceSettings());
            this.serverSetting.setCommonSettings(data.getCommonSettings());
        }
        if (listener != null) {
            listener.onServerSettingDataInit();
        }
    }

    public ServerSettingBean getServerSetting() {
        return this.serverSetting;
    }
}
