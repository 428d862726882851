/*
 * Listener for long-video playback events: progress as current of total, loaded video info, play
 * start with title and id, the episode list with total and trial counts, video engine errors, and
 * content visibility. The nested adapter implements every method as a no-op.
 */
package com.alvabex.tv.plugin.common.business.longvideo.callback;

import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;

import java.util.List;

public interface LongVideoCallback {
    void onPlayProgress(int current, int total);

    void onVideoInfoLoaded(LongVideoInfoResponse videoInfo);

    /**
     * Carries the same info as onVideoInfoLoaded plus posi and the current/total pair.
     */
    void onVideoInfoLoadedAt(LongVideoInfoResponse videoInfo, long posi, int current, int total);

    void onPlayStarted(String title, long videoId, int current, int total);

    void onEpisodesLoaded(List<String> episodes, int totalCount, int trialCount);

    void onError2(com.ss.ttvideoengine.utils.Error error);

    void setContentVisibility(boolean isVisible);

    /**
     * Extend this adapter to override only the events a listener needs; the rest are ignored.
     */
    class LongVideoCallbackAdapter implements LongVideoCallback {
        @Override
        public void onPlayProgress(int current, int total) {
        }

        @Override
        public void onVideoInfoLoaded(LongVideoInfoResponse videoInfo) {
        }

        @Override
        public void onVideoInfoLoadedAt(LongVideoInfoResponse videoInfo,long posi, int current, int total) {
        }

        @Override
        public void onPlayStarted(String title, long videoId, int current, int total) {
        }

        @Override
        public void onEpisodesLoaded(List<String> episodes, int totalCount, int trialCount) {
        }

        @Override
        public void onError2(com.ss.ttvideoengine.utils.Error error) {
        }

        @Override
        public void setContentVisibility(boolean isVisible) {
        }
    }
}
