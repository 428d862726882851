/*
 * Receives the results of stream loading and playback for a BaseView: token refreshes, engine play
 * errors, and load failure or success, each reported with its load type, cost and category.
 */
package com.alvabex.tv.plugin.service.playback;

import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mvp.BaseView;
import com.ss.ttvideoengine.utils.Error;

import java.util.List;

import org.json.JSONObject;

public interface PlayResultCallback extends BaseView {
    void onTokenRefreshed(RefreshTokenJson refreshTokenJson, String str);

    void onPlayError(Error error);

    /**
     * Mirrors onLoadSuccess in loadType, cost and category, but gives a message instead of the
     * streams and the raw data.
     */
    void onLoadFail(String message, int loadType, long cost, String category);

    /**
     * Load type and cost arrive alongside the raw response, so implementations can read fields
     * the parsed list does not carry.
     */
    void onLoadSuccess(List<StreamBean> streams, int loadType, long cost, String category, JSONObject extra);

    /**
     * A do-nothing callback: each override, including the BaseView ones showLoading, hideLoading,
     * showError and showEmpty, has an empty body, so it can be passed wherever a
     * PlayResultCallback is required but no reaction is wanted.
     */
    class EmptyPlayResultCallback implements PlayResultCallback {

        @Override
        public void showLoading() {

        }

        @Override
        public void onPlayError(Error error) {
        }

        @Override
        public void onTokenRefreshed(RefreshTokenJson refreshTokenJson, String str) {
        }

        @Override
        public void onLoadFail(String message, int loadType, long cost, String category) {
        }

        @Override
        public void onLoadSuccess(List<StreamBean> streams, int loadType, long cost, String category, JSONObject extra) {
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
