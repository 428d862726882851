/*
 * Contract for the ad layer that sits over a SimpleMediaView. It is attached to and detached from
 * media views, decides whether album, episode or layer ads may show, and shows, hides, pauses and
 * resumes itself. Incentive ads are bound with a ScanListener, source, QR-code source and starting
 * status. After that, the QR-code status and remaining time can be read back. Layer events go out
 * through a LayerCallback that can be set and read back.
 */
package com.alvabex.tv.plugin.service.ad.layer;

import android.content.Context;
import android.view.View;

import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public interface AdLayerController {
    boolean canShowAlbumAd(Album album, StreamBean streamBean);

    void detachMediaView(SimpleMediaView simpleMediaView);

    void attachMediaView(SimpleMediaView simpleMediaView);

    void reset();

    boolean canShowLayer(Context context, SimpleMediaView simpleMediaView, StreamBean streamBean);

    void showLayer(SimpleMediaView simpleMediaView, String tag, boolean visible, boolean animated, boolean forced);

    void skipAd();

    boolean isShowing();

    View createAdView(Context context);

    View createDetailAdView(Context context, Album album, StreamBean streamBean);

    void hideIncentiveQrcode(Context context, IncentiveAdSource incentiveAdSource,
            StreamBean streamBean);

    void setProgressVisible(int progress, boolean visible);

    void resume();

    /**
     * Takes the same package-local ScanListener type that showIncentiveLayer and bindIncentiveAd
     * receive.
     */
    void setSubAdCallback(ScanListener skeletonView);

    void setLayerCallback(LayerCallback layerCallback);

    boolean isPlaying();

    void pause();

    void hide();

    boolean canShowEpisodeAd(Album album, Episode episode, StreamBean streamBean);

    void show();

    LayerCallback getLayerCallback();

    void showIncentiveQrcode(Context context, IncentiveAdSource incentiveAdSource,
            StreamBean streamBean);

    NonStandardAdBean.AdDetail getAdDetail();

    /**
     * Takes the same arguments as bindIncentiveAd, plus the QR-code URL to display.
     */
    void showIncentiveLayer(String qrcodeUrl, ScanListener callback, IncentiveAdSource source,
            IncentiveAdQrcodeSource qrcodeSource, IncentiveAdStatus initQrcodeStatus);

    void release();

    void bindIncentiveAd(ScanListener callback, IncentiveAdSource source,
            IncentiveAdQrcodeSource qrcodeSource, IncentiveAdStatus initQrcodeStatus);

    void bindStream(StreamBean streamBean);

    void onComplete();

    boolean isFinished();

    /**
     * Returns the same IncentiveAdStatus type that was passed in as initQrcodeStatus.
     */
    IncentiveAdStatus getQrcodeStatus();

    int getRemainTime();

    /** Whether the episode is gated by the incentive ad, so its purchase/countdown layer applies. */
    default boolean shouldShowPurchase(Album album, Episode episode, StreamBean streamBean) {
        // Gives the same answer as canShowEpisodeAd for the same three arguments, unless an
        // implementation overrides this method.
        return canShowEpisodeAd(album, episode, streamBean);
    }

    /** The gate is now shown: the remaining time is synced afresh, as DetailScene does with skipAd. */
    default void markShown() {
        // Delegates entirely to skipAd, so whatever that implementation does also happens on every
        // markShown.
        skipAd();
    }
}
