// Stand-in for the Wasu video SDK's video view (a player engine): there is no decoder here, so it keeps the state set on it and tells its listener of start and stop.
package com.nornezo.player;

import android.content.Context;
import android.widget.FrameLayout;

public class WasuVideoView extends FrameLayout implements IPlayerView {
    private IMediaPlayerListener listener;
    private PlayItem item;
    private int playerType;
    private boolean playing;
    private int position;
    private float speed = 1f;
    private int scaleType;

    public WasuVideoView(Context context) {
        super(context);
    }

    public void setPlayerListener(IMediaPlayerListener listener) {
        this.listener = listener;
    }

    /** One of the com.nornezo.sdk2third.common.WasuPlayerType constants. */
    public void setPlayerType(int type) {
        this.playerType = type;
    }

    public void setVideoPath(PlayItem item) {
        this.item = item;
        this.position = 0;
        this.playing = false;
    }

    @Override
    public void start() {
        if (item == null || playing) {
            return;
        }
        playing = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
        item = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int position) {
        this.position = Math.max(0, position);
    }

    public int getCurrentPosition() {
        return position;
    }

    /** The duration is unknown without a decoder: 0. */
    public int getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }
}
