// Stand-in for the Wasu video SDK's player event listener.
package com.nornezo.player;

public interface IMediaPlayerListener {
    void onCompleted(IPlayerView mediaPlayer);

    void onError(IPlayerView mediaPlayer, String errorCode, int extra);

    void onInfo(IPlayerView mediaPlayer, int what, int extra);

    void onPrepared(IPlayerView mediaPlayer);

    void onProgress(IPlayerView mediaPlayer, int currentPosition, int progress, int bufferProgress);

    void onStart(IPlayerView mediaPlayer);

    void onStatusChanged(IPlayerView mediaPlayer, int status);
}
