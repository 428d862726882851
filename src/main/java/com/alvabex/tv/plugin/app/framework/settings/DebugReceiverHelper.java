/*
 * Only in debug mode, creates a SettingsBroadcastReceiver and registers it on the plugin
 * application for the "ottcontroller" action. Otherwise it returns null, so callers must handle a
 * null receiver.
 */
package com.alvabex.tv.plugin.app.framework.settings;

import android.content.IntentFilter;

import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;

public final class DebugReceiverHelper {
    public static final SettingsBroadcastReceiver createDebugReceiver() {
        SettingsBroadcastReceiver settingsBroadcastReceiver = null;
        if (DebugUtils.isDebugMode()) {
            SettingsBroadcastReceiver settingsBroadcastReceiver2 = new SettingsBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ottcontroller");
            AbsPluginApplication.getInst().registerReceiver(settingsBroadcastReceiver2, filter);
            settingsBroadcastReceiver = settingsBroadcastReceiver2;
        }
        return settingsBroadcastReceiver;
    }
}
