package com.bytedance.purelive;

import android.content.Context;

import com.bytedance.purelive.message.MessageHttpClient;
import com.bytedance.purelive.player.support.MonitorService;

/**
 * getMessageParser returns a MessageHttpClient and getPlayerConfig returns a MonitorService; rely
 * on the return types.
 */
public interface LiveService {
    Context getContext();

    void setUserId(String userId);

    boolean isDebug();

    String getAppId();

    String getAppName();

    int getVersionCode();

    int getPlatformId();

    int getChannelId();

    String getDeviceId();

    MessageHttpClient getMessageParser();

    MonitorService getPlayerConfig();

    String getSdkVersion();
}
