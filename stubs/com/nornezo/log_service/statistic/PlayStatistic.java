// Stand-in for the Wasu video SDK's play statistics: reports to nobody.
package com.nornezo.log_service.statistic;

public class PlayStatistic {
    public PlayStatistic(Object context, Object config, Object playInfo) {
    }

    public void updatePlayInfo(com.nornezo.log_service.model.PlayInfo playInfo) {
    }

    public void updatePlayBeginArgs(String json) {
    }

    public void updatePlayEndArgs(String json) {
    }

    public void wasu_play_preparedata() {
    }

    public void wasu_play_setvideoPath() {
    }

    public void onPreparing() {
    }

    public void onPrepareComplete() {
    }

    public void onBuffering() {
    }

    public void onBufferEnd() {
    }

    public void onStop() {
    }

    public void onCompletion() {
    }

    public void onSeeking() {
    }

    public void onSeekComplete() {
    }

    public void onPause() {
    }

    public void onProgress(int position, int duration, int bufferedPosition) {
    }

    public void onError(int code, String message) {
    }
}
