// Stand-in for the live player's listener; Adapter does nothing until overridden.
package com.ss.videoarch.liveplayer;

import com.ss.videoarch.liveplayer.log.LiveError;

/**
 * Live player playback callbacks, from loading through error or completion; the nested Adapter
 * lets a caller override only the ones it needs.
 */
public interface LivePlayerListener {
    void onLoading();

    void onPrepared();

    void onPlayResume(boolean resume);

    void onVideoSizeChanged(int width, int height);

    void onError(LiveError error);

    void onCompletion();

    class Adapter implements LivePlayerListener {
        @Override
        public void onLoading() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPlayResume(boolean resume) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onError(LiveError error) {
        }

        @Override
        public void onCompletion() {
        }
    }
}
