/*
 * Declares the single entry point the player uses for ads. It attaches and detaches Scenes, and
 * keeps sub-ad controllers that are created, looked up and removed by a string tag. It also drives
 * incentive and topview ads, and sets or reads ad timing, pause and enabled state. Dialog-based
 * ads are built through buildRadicalDialog, whose nested helper supplies null for omitted
 * arguments. Player code hears about ad start, selection and end through the nested
 * AdDialogCallback.
 */
package com.alvabex.tv.plugin.service.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.common.business.ad.callback.ResultCallback;
import com.alvabex.tv.plugin.common.business.ad.incentive.model.AdInfo;
import com.alvabex.tv.plugin.common.business.ad.incentive.AdController;
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController;
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider;
import com.alvabex.tv.plugin.service.ad.playback.PlaybackController;
import com.alvabex.tv.plugin.service.ad.subad.SubAdController;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AdService {
    /**
     * Interface fields are implicitly static and final, so this is one shared AdServiceHolder
     * object. It carries none of AdService's methods.
     */
    public static final AdServiceHolder INSTANCE = AdServiceHolder.INSTANCE;
    public boolean detachScene(Scene scene);

    Intent createIntent(Context context);

    void releaseAd();

    void attachScene(Scene scene);

    /**
     * Returns the controller.AdController type, written out in full because the imported
     * AdController is the incentive one returned by buildRadicalDialog.
     */
    com.alvabex.tv.plugin.common.business.ad.controller.AdController createTopviewAd(long albumId, AdListener adListener);

    SubAdController getControllerByTag(String tag);

    void removeController(String tag);

    void updateIncentiveStatus(IncentiveAdSource source, IncentiveAdQrcodeSource sourceArg, IncentiveAdStatus status);

    int getAdType();

    void runOnAdReady(Function0<Unit> action);

    /**
     * Uses the imported incentive AdController and the playback package's AdDialogCallback, not
     * the AdDialogCallback nested below.
     */
    AdController buildRadicalDialog(Activity activity, int adType,
            AdInfo adInfo, com.alvabex.tv.plugin.service.ad.playback.AdDialogCallback callback);

    // Bridge that fills in the default (null) arguments of buildRadicalDialog
    final class AdServiceDefaults {
        /**
         * Bit 4 of mask replaces adInfo with null and bit 8 replaces callback, while activity and
         * adType always pass through unchanged. For example, mask 12 calls
         * buildRadicalDialog(activity, adType, null, null), and mask 0 forwards every argument as
         * given.
         */
        public static AdController buildRadicalDialog(AdService adService, Activity activity, int adType, AdInfo adInfo, com.alvabex.tv.plugin.service.ad.playback.AdDialogCallback callback, int mask, Object handler) {
            // A non-null handler is rejected before the service is called, so the real method
            // never runs in that case.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: buildRadicalDialog");
            }
            return adService.buildRadicalDialog(activity, adType, (mask & 4) != 0 ? null : adInfo, (mask & 8) != 0 ? null : callback);
        }
    }

    final class AdServiceHolder {
        /**
         * The private constructor below makes this the only instance, and it backs
         * AdService.INSTANCE.
         */
        static final AdServiceHolder INSTANCE = new AdServiceHolder();

        private AdServiceHolder() {
        }
    }

    TopviewAdPresenter getTopviewAd();

    boolean isAdTypeShown(int adType);

    boolean isIncentiveAdShowing();

    /** Whether the ad side shows the global login layer (the logout toast is then left out). */
    boolean useGlobalLoginLayer();

    void addResultCallback(ResultCallback<Boolean> resultCallback);

    void setAdDurationLimit(long limit);

    void playIncentiveAd(IncentiveAdSource source, StreamBean streamBean);

    boolean isAdPlaying();

    BaseVideoLateInitLayer getLateInitLayer(boolean existVideoLayer);

    void clearAdTag(String tag);

    void dismissAd();

    void reportAdEvent(String event, List<String> params, long value, String extra);

    /**
     * Returns the AdDialogCallback nested in this interface, as getMediaViewController does, both
     * keyed by a SimpleMediaView.
     */
    AdDialogCallback getSubAdController(SimpleMediaView mediaView);

    void setAdEndTime(long endTime);

    void showAdDialog(Context context, int adType, String localId);

    SubAdController getCurrentController();

    StreamBean buildStreamBean(TopviewAdBean topviewAdBean);

    AdLayerController getAdPlayerCallback();

    void setAdEnabled(boolean enabled);

    void showIncentiveAd(IncentiveAdSource source, StreamBean streamBean);

    boolean isAdLoaded();

    AdDialogCallback getMediaViewController(SimpleMediaView mediaView);

    PlaybackController getPlaybackController();

    void setAdDuration(long duration);

    boolean isAdReady();

    BaseVideoLateInitLayer getLateInitLayer();

    void setAdPaused(boolean paused);

    BaseVideoLayer getVideoLayer();

    boolean isAdFinished();

    BaseVideoLateInitLayer getBaseLayer(boolean enable);

    boolean isAdShowing(Activity activity);

    void setAdStartTime(long startTime);

    void setAdProgress(long progress);

    boolean shouldShowAd(Album album, StreamBean streamBean);

    SubAdController createController(String name, SimpleMediaView mediaView, SceneProvider sceneProvider);

    /**
     * Fires when an ad starts, when it ends, and when a StreamBean is chosen from it.
     */
    public static interface AdDialogCallback {
        void onAdEnd();

        void onAdSelected(StreamBean streamBean);

        void onAdStart();
    }
}
