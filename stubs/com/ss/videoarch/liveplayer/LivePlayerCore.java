// Stand-in for the live player: the calls a page makes on a live stream player.
package com.ss.videoarch.liveplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.videoarch.liveplayer.playback.PlayerUrlSource;

public interface LivePlayerCore {
    void setIntOption(int key, int value);

    void setFloatOption(int key, float value);

    void setStringOption(int key, String value);

    void setPlayUrl(String url);

    void setPlayUrls(PlayerUrlSource[] sources);

    void setUrlSources(PlayerUrlSource[] sources);

    void setDataSource(String url);

    void setFileSource(String path);

    void setStreamData(String streamData);

    void setSurface(Surface surface);

    void setSurfaceHolder(SurfaceHolder holder);

    void setDisplay(SurfaceHolder holder);

    void setMute(boolean mute);

    void setAudioMute(boolean mute);

    void setAudioEnabled(boolean enabled);

    void setAudioOnly(boolean audioOnly);

    void setPlayerEnabled(boolean enabled);

    void setVolume(float volume);

    void setPlaySpeed(float speed);

    void setSpeed(float speed);

    void setExtraParams(String params);

    void setDecodeOutput(String url);

    void setUserAgent(String userAgent);

    void switchResolution(String resolutionKey);

    void prepareAsync();

    void play();

    void pause();

    void stop();

    void reset();

    void detach();

    void finish();

    void release();

    void releaseAsync();

    boolean isPlaying();

    boolean isBuffering();

    int videoWidth();

    int videoHeight();
}
