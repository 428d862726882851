/*
 * Declares the callbacks a splash ad host receives over an ad's lifecycle: load, start, touch,
 * skip, finish, video timing updates and view binding. EmptyAdEventListener gives every method an
 * empty body, so a caller can subclass it and override only the events it needs.
 */
package com.ss.android.ad.splash.core.track;

import android.view.View;

import com.ss.android.ad.splash.model.SplashAdInfo;

import java.util.List;

/**
 * 广告事件监听器
 */
public interface AdEventListener {
    /**
     * 广告展示
     */
    void onAdLoaded(SplashAdInfo info);

    /**
     * 广告播放结束
     */
    void onAdFinish();

    /**
     * 广告跳过
     */
    void onAdSkip();

    /**
     * 广告点击
     */
    void onAdTouch(long id, float x, float y);

    /**
     * 开屏开始
     */
    void onSplashStart();

    /**
     * 视频广告播放进度
     */
    void onAdTimeUpdate(long currentDuration, long totalDuration);

    /**
     * 视频广告时长改变
     */
    void onAdDurationChanged(long currentDuration, long totalDuration);

    /**
     * 视频广告播放进度
     */
    void onAdProgress(long currentDuration, long totalDuration);

    class EmptyAdEventListener implements AdEventListener {
        @Override
        public void onAdLoaded(SplashAdInfo info) {

        }

        @Override
        public void onAdFinish() {

        }

        @Override
        public void onAdSkip() {

        }

        @Override
        public void onAdTouch(long id, float x, float y) {

        }

        @Override
        public void onSplashStart() {

        }

        @Override
        public void onAdTimeUpdate(long currentDuration, long totalDuration) {

        }

        @Override
        public void onAdDurationChanged(long currentDuration, long totalDuration) {

        }

        @Override
        public void onAdProgress(long currentDuration, long totalDuration) {

        }

        @Override
        public void onViewsBound(View mainView, List<View> creativeChildViews) {

        }
    }

    /**
     * This method is declared after the nested class but still belongs to the interface, so
     * EmptyAdEventListener overrides it too. Any method added here also needs an empty body there,
     * or the nested class stops compiling.
     */
    void onViewsBound(View mainView, List<View> creativeChildViews);
}
