// Stand-in for the video plugin interface of the host's Flutter/Lynx render kit: the engine a video element plays through.
package io.flutter.embedding.engine.renderkit.plugins.video;

import android.content.Context;
import android.view.View;

public interface VideoEngine {

    /** Playback events the engine reports back to the video element. */
    interface Listener {
        void onVideoSizeChanged(int width, int height);

        void onPrepared(int duration);

        void onCanPlay();

        void onPlay();

        void onPause();

        void onWaiting();

        void onBufferingChange(int percent);

        void onPlaying();

        void onCompletion();

        void onError(int code, int retryStrategy);

        void onPositionUpdated(int position);
    }

    View createView(Context context);

    void destroyView(View view);

    void dispose();

    void setPreload(boolean preload);

    void play();

    void pause();

    void seekTo(int milliseconds);

    void stop();

    int getDuration();

    int getPosition();

    void setSrc(String src);

    void setMuted(boolean muted);

    void setVolume(double volume);

    void setAutoplay(boolean autoplay);

    void setLoop(boolean loop);

    void setInitTime(int time);

    void setTimeUpdateInterval(int interval);

    void onVideoBoundUpdated(View view, int left, int top, int width, int height);

    boolean hasInternalTimer();

    boolean isDefaultLayoutDisabled();
}
