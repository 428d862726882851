package com.bytedance.purelive;

import android.content.Context;

import com.bytedance.purelive.message.MessageHttpClient;
import com.bytedance.purelive.player.support.MonitorService;

/**
 * The host's side of the pure-live SDK: app identity, logging, the message HTTP client and the
 * monitor.
 */
public interface LiveService {
    Context getContext();

    boolean isDebug();

    String getHost();

    String getChannel();

    int getVersionCode();

    int getAid();

    int getWebcastAppId();

    String getDeviceId();

    void log(String log);

    MessageHttpClient getNetworkClient();

    MonitorService getMonitorService();

    String getAppName();
}
