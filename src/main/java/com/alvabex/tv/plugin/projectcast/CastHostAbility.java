/*
 * Declares what the host side offers for casting: start and end notices, each with an overload
 * that adds JSON info, guide views, the cast video engine factory and current engine, a blurred
 * background, bridge setup and event sending, heartbeats and typed settings lookup. Companion
 * points to an empty holder singleton.
 */
package com.alvabex.tv.plugin.projectcast;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.ttvideoengine.TTVideoEngine;

import org.json.JSONObject;

public interface CastHostAbility {

    /**
     * These use the same values as the matching CastAbility constants, but there is no code 3
     * here.
     */
    int HEARTBEAT_TYPE_REPEAT = 0;
    int HEARTBEAT_TYPE_APP_QUIT = 1;
    int HEARTBEAT_TYPE_APP_BACKGROUND = 2;


    CastHostAbilityHolder Companion = CastHostAbilityHolder.INSTANCE;

    final class CastHostAbilityHolder {

        static final CastHostAbilityHolder INSTANCE = new CastHostAbilityHolder();

        private CastHostAbilityHolder() {
        }
    }

    /**
     * The plain overloads carry only the type, and the JSONObject overloads below also pass info.
     */
    void notifyCastStart(int type);

    void notifyCastEnd(int type);

    void notifyCastStart(int type, JSONObject info);

    void notifyCastEnd(int type, JSONObject info);

    Object addGuide(ViewGroup root, Object extraData);

    void removeGuide(ViewGroup root, Object guideView);

    void showGuide(Object guideHost, boolean anim);

    void dismissGuide(Object host);

    IVideoEngineFactory getCastVideoEngineFactory();

    TTVideoEngine getCurrentEngine();

    void setGaussImageBackground(View view,JSONObject info);

    void initCastSinkBridge();

    boolean sendEvent(String jsBridgeEventName);

    void sendCastHeartBeatEvent(int repeat);

    <T> T getPluginSettings(String key);
}
