// Stand-in for the video engine's play duration counter: the time between start and stop, added up.
package com.ss.ttvideoengine.utils;

import android.os.SystemClock;

public class PlayDuration {
    private long playedDuration;
    private long startedAt = -1;

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startedAt >= 0) {
            playedDuration += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public void clear() {
        playedDuration = 0;
        startedAt = -1;
    }

    /** In milliseconds, counting a running span up to now. */
    public long getPlayedDuration() {
        long running = startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : 0;
        return playedDuration + running;
    }
}
