/*
 * Controls one non-standard sub-ad on a SimpleMediaView. It starts, pauses, refreshes and releases
 * the ad, binds its image, and reports progress, state and extra JSON. Callers attach a
 * SubAdCallback to it.
 */
package com.alvabex.tv.plugin.service.ad.subad;

import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.json.JSONObject;

public interface SubAdController {
    void start();

    NonStandardAdBean.SubAd getSubAd();

    void bindImage(AsyncImageView asyncImageView);

    boolean isFinished();

    /**
     * The SubAdCallback set here is the object through which the controller reaches its
     * SubAdPlayer.
     */
    void setCallback(SubAdCallback subAdCallback);

    boolean isPlaying();

    boolean isShowing();

    void release();

    void setVisible(boolean visible);

    void pause();

    int getProgress();

    SimpleMediaView getMediaView();

    void refresh();

    JSONObject getExtraJson();
}
