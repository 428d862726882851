/*
 * Declares the operations a client runs against a PureRoom. They cover looking up a Room from a
 * short id, starting and stopping playback with live data sent to a PureLiveDataCallback, starting
 * and stopping message fetching from a given position, switching quality, pausing, resuming and
 * unmuting.
 */
package com.bytedance.android.purelive.api;

import android.app.Activity;

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback;
import com.bytedance.android.purelive.api.model.PureLiveStartConfig;
import com.bytedance.android.purelive.api.model.PureRoom;

public interface PureLiveService {

    void getRoomId(String shortId, RoomIdCallback callback);

    void start(PureRoom room, PureLiveStartConfig startConfig, Activity activity, PureLiveDataCallback callback);

    void stop(PureRoom room);

    void startFetchMessage(PureRoom room, long startPosition, boolean pull);

    void stopFetchMessage(PureRoom room);

    void switchQuality(PureRoom room, LiveCoreSDKData.Quality quality);

    void resumePlay(PureRoom room);

    void pause(PureRoom room);

    void unMute(PureRoom room);
}
