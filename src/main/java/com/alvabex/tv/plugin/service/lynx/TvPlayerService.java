/*
 * Declares a player service. It handles URI checks and launch intents, screen size changes and
 * event callbacks. It answers queries on position, duration, cache and episode presence, and live,
 * fullscreen, ready and paused state. It also offers setters for auto-play, options, language,
 * quality, source and episode, plus record deletion and event reporting.
 */
package com.alvabex.tv.plugin.service.lynx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public interface TvPlayerService {
    boolean canHandleUri(Uri uri);

    Intent buildIntentForUri(Uri uri);

    Intent buildLaunchIntent(Context context);

    void onScreenSizeChanged(int width, int height);

    void addCallback(EventCallback callback);

    void removeCallback(EventCallback callback);

    long getPosition();

    long getCachedSize(String episodeCode);

    long getDuration();

    boolean isLive();

    boolean hasCache(String episodeCode);

    boolean hasEpisode(String episodeCode);

    boolean isFullscreen();

    boolean isReady();

    boolean isPaused();

    boolean setAutoPlay(boolean autoPlay);

    void setPlayerOption(Boolean fullscreen, String option);

    int getVolume();

    void setLanguage(String language);

    void selectQuality(String episodeCode);

    void setSource(String episodeCode);

    void setEpisodeId(String episodeId);

    void deleteRecord(String episodeCode);

    void reportEvent(String event, JSONObject param);

    /**
     * Gets each event as a type string with a JSON payload; added and removed through addCallback
     * and removeCallback.
     */
    interface EventCallback {
        void onEvent(String type, JSONObject param);
    }
}
