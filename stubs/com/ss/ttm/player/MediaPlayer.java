// Stand-in for the media player's player interface.
package com.ss.ttm.player;

import android.view.SurfaceHolder;

import java.io.IOException;

public interface MediaPlayer {
    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    void setDataSource(String path) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setIntOption(int key, int value);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void prepare();

    void start();

    void pause();

    void reset();

    void release();

    int getCurrentPosition();

    int getIntOption(int key, int defaultValue);

    String getStringOption(int key);

    int getVideoWidth();

    int getVideoHeight();
}
