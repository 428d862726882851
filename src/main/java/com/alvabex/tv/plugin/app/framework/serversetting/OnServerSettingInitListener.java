/*
 * Callback that ServerSettingManager fires after each settings update.
 */
package com.alvabex.tv.plugin.app.framework.serversetting;

/**
 * 监听ServerSettings初始化的listener
 */
public interface OnServerSettingInitListener {
    void onServerSettingDataInit();
}
