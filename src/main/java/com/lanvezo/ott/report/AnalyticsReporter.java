/*
 * A static wrapper over AnalyticsAgent that turns app events into agent calls. init starts the
 * agent, sends the device id and then applies the debug setting. Playback reports turn a numeric
 * event id into an event name, then build a string map from PlaybackInfo before forwarding. The
 * search, tab and device reports each send a fixed event name with a one-entry map.
 */
package com.lanvezo.ott.report;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.analytics.AnalyticsAgent;
import com.lanvezo.analytics.AnalyticsConfig;
import com.lanvezo.ott.config.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {

    public static void init(Context context, String appKey, String channelId, boolean logOn) {

        AnalyticsAgent.init(context, appKey, channelId, logOn);

        // Sent right after the agent is initialised and before setDebugEnabled runs, so this event
        // goes out under the agent's previous debug setting.
        sendEvent("deviceID", ServerConfig.getDeviceId());

        setDebugEnabled(logOn);
    }

    public static void setAppId(String appId) {
        // The app id is stored in AnalyticsConfig before the event is sent.
        AnalyticsConfig.appId = appId;
        sendEvent("app_id", appId);
    }

    public static void sendEvent(String eventKey, String eventValue) {
        AnalyticsAgent.onEvent(eventKey, eventValue);
    }

    public static void clearUserId() {
        AnalyticsAgent.setUserId(null);
    }

    public static void sendEvent(String eventId, Map<String, String> keyValue) {
        AnalyticsAgent.onEvent(eventId, keyValue);
    }

    public static void setDebugEnabled(boolean enabled) {
        AnalyticsAgent.setDebugMode(enabled);
    }

    public static void clearUserInfo() {

        AnalyticsAgent.setUserInfo(null);
    }

    public static void reportPlayback(PlaybackInfo playbackInfo) {
        if (playbackInfo == null) {
            return;
        }

        String eventKey = "";
        // Only ids 1 to 6 map to event names. Example: id 4 gives "playEnd", while id 7 leaves the
        // key empty, so nothing is sent.
        switch (playbackInfo.getEventId()) {

            case 1:
                eventKey = "playStart";
                break;

            case 2:
                eventKey = "playPause";
                break;

            case 3:
                eventKey = "playResume";
                break;

            case 4:
                eventKey = "playEnd";
                break;

            case 5:
                eventKey = "playExit";
                break;

            case 6:
                eventKey = "errPlay";
                break;
        }

        if (TextUtils.isEmpty(eventKey)) {
            return;
        }

        sendEvent(eventKey, playbackInfo);
    }

    /**
     * buildPlaybackParams returns null when the video id is empty, and that null map is forwarded
     * to onEvent unchanged.
     */
    public static void sendEvent(String eventId, PlaybackInfo playbackInfo) {
        Map<String, String> keyValue = buildPlaybackParams(playbackInfo);
        sendEvent(eventId, keyValue);
    }

    public static Map<String, String> buildPlaybackParams(PlaybackInfo playbackInfo) {
        // A video id is required; without it no map is built at all.
        if (playbackInfo == null || TextUtils.isEmpty(playbackInfo.getVideoId())) {
            return null;
        }

        Map<String, String> keyValue = new HashMap<String, String>();
        keyValue.put("video_id", playbackInfo.getVideoId());
        if (!TextUtils.isEmpty(playbackInfo.getErrorCode2())) {
            keyValue.put("error_code2", playbackInfo.getErrorCode2());
        }
        if (!TextUtils.isEmpty(playbackInfo.getErrorCode())) {
            keyValue.put("error_code", playbackInfo.getErrorCode());
        }
        if (!TextUtils.isEmpty(playbackInfo.getVideoName())) {
            keyValue.put("video_name", playbackInfo.getVideoName());
        }
        if (!TextUtils.isEmpty(playbackInfo.getBitrate())) {
            keyValue.put("bitrate", playbackInfo.getBitrate());
        }
        if (!TextUtils.isEmpty(playbackInfo.getVideoPlayUrl())) {
            keyValue.put("video_play_url", playbackInfo.getVideoPlayUrl());
        }
        // Length and progress are always added, whatever their value, while the optional string
        // fields above and below are left out when empty.
        keyValue.put("video_length", String.valueOf(playbackInfo.getVideoLength()));
        if (!TextUtils.isEmpty(playbackInfo.getVideoType())) {
            keyValue.put("video_type", playbackInfo.getVideoType());
        }
        keyValue.put("video_progress", String.valueOf(playbackInfo.getVideoProgress()));

        return keyValue;
    }

    public static void reportPlaySearch(String key) {
        Map<String, String> params = new HashMap<>();
        // The key is stored as given without an emptiness check; HashMap accepts a null value.
        params.put("key", key);

        AnalyticsAgent.onEvent("playSearch", params);
    }

    public static void reportTabSelect(String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab);

        AnalyticsAgent.onEvent("selectTab", params);
    }

    public static void reportDevice() {
        Map<String, String> params = new HashMap<>();
        // The single entry is a fixed placeholder pair, so every device report carries identical
        // parameters.
        params.put("tag", "tag");

        AnalyticsAgent.onEvent("deviceReport", params);
    }
}
