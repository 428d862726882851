package com.alvabex.tv.plugin.service.playback;

import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mvp.BaseView;
import com.ss.ttvideoengine.utils.Error;

import java.util.List;

import org.json.JSONObject;

public interface PlayResultCallback extends BaseView {
    void onTokenRefreshed(RefreshTokenJson refreshTokenJson, String str);

    void onError(Error error);

    void onPlayStarted(String playItemId, int position, long timestamp, String referer);

    /**
     * Position and duration arrive alongside the raw response, so implementations can read fields
     * the parsed list does not carry.
     */
    void onStreamsLoaded(List<StreamBean> streams, int position, long duration, String url, JSONObject responseJson);

    /**
     * No-op implementation, so callers can hold a non-null callback and skip null checks; every
     * event, including errors, is dropped silently.
     */
    class EmptyPlayResultCallback implements PlayResultCallback {

        @Override
        public void showLoading() {

        }

        @Override
        public void onError(Error error) {
        }

        @Override
        public void onTokenRefreshed(RefreshTokenJson refreshTokenJson, String str) {
        }

        @Override
        public void onPlayStarted(String playItemId, int position, long timestamp, String referer) {
        }

        @Override
        public void onStreamsLoaded(List<StreamBean> streams, int position, long duration, String url, JSONObject responseJson) {
        }

        @Override
        public void showError() {

        }

        @Override
        public void showEmpty() {

        }

        @Override
        public void hideLoading() {

        }
    }
}
