/*
 * Contract for a small live player helper: set a callback, play a video id at a definition into a
 * SurfaceView, then pause, resume, unmute, stop, clear or switch quality.
 */
package com.alvabex.tv.plugin.projectcast;

import android.view.SurfaceView;

public interface ISimpleLivePlayerHelper {
    void initCallback(Object object);

    void doPlayInternal(String sourceVideoContentId, String videoId, String definition,
                        SurfaceView surfaceView);

    void stop();

    void unMute();

    void resumePlay();

    void pause();

    boolean checkPlayerIsNotNull();

    void clear();

    void switchQuality(Object video);
}
