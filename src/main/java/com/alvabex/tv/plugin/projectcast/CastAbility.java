/*
 * Declares the cast entry points: parsing a cast command Uri, sending environment, heartbeat and
 * web events, supplying the cloud bind Scene and renaming the device. Companion points to a holder
 * singleton that has no members of its own.
 */
package com.alvabex.tv.plugin.projectcast;

import android.net.Uri;
import android.webkit.WebView;

import com.bytedance.scene.Scene;

public interface CastAbility {

    /**
     * These are the heartbeat type codes 0 to 3 for sendCastHeartBeatEvent, and CastHostAbility
     * repeats the first three with the same values.
     */
    int HEARTBEAT_TYPE_REPEAT = 0;
    int HEARTBEAT_TYPE_APP_QUIT = 1;
    int HEARTBEAT_TYPE_APP_BACKGROUND = 2;
    int HEARTBEAT_TYPE_MOBILE_EXIT_CAST = 3;


    CastAbilityHolder Companion = CastAbilityHolder.INSTANCE;

    final class CastAbilityHolder {

        static final CastAbilityHolder INSTANCE = new CastAbilityHolder();

        private CastAbilityHolder() {
        }
    }

    /**
     * 投屏入口
     */
    boolean parseCastCommand(Uri url);

    /**
     * 发送投屏环境收集事件
     */
    void sendAsyncCastEnvEvent();

    /**
     * 发送投屏心跳事件
     */
    void sendCastHeartBeatEvent(int type);

    /**
     * 发送 js 事件
     */
    void sendWebEvent(String event, WebView webView);

    Scene getCloudBindScene();

    void changeDeviceName(DeviceName name);

}
