/*
 * Service that the cast side calls into. It hands out helper objects for the live SDK, the simple
 * live player, TV layout managers, video progress and player default settings. It also exposes
 * device naming, the Application, URL-scheme handling, and player numbers such as cache seconds
 * and H.265 defaults. Small utilities sit alongside: long values in shared preferences, QR-code
 * image loading, and a feedback view.
 */
package com.alvabex.tv.plugin.service.cast;

import android.animation.TimeInterpolator;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alvabex.tv.plugin.projectcast.DeviceName;
import com.alvabex.tv.plugin.projectcast.ISimpleLivePlayerHelper;
import com.ss.android.videoshop.context.VideoContext;

public interface ICastService {
    boolean supportSimpleLivePlayer();

    ISimpleLivePlayerHelper getSimpleLivePlayerHelper();

    void changeDeviceName(DeviceName deviceName);

    ICastLiveSDKManager getLiveSDKManager();

    boolean isInitTTEngineDataLoader();

    Application getApplicationContext();

    boolean handleCastOpenUrl(String schema);

    void setSurfaceKeepScreenOn(boolean keepScreenOn);

    DeviceName getDeviceName();

    void executePendingActions();

    /**
     * Each call takes a VideoContext, so a progress helper is obtained for a specific player
     * context.
     */
    ICastVideoProgressHelper getVideoProgressHelper(VideoContext videoContext);

    int getLiveLowDeviceInterval();

    View getMineFeedbackView(Context context);

    int getDefaultLandVideoEnableH265Value();

    int getDefaultDisableHWSeamless();

    int getDefaultEnablePixelAlign();

    TimeInterpolator getCastTimeInterpolator(float velocity, float value, float duration, float offset);

    int getBusinessPluginVersionCode();

    /**
     * presetOrientation and enableSmoothScroll configure the returned manager; smooth scrolling
     * can later be changed with its setEnableSmoothScroll.
     */
    ICastTvLayoutManager getTvLayoutManager(Context context,
            int presetOrientation, boolean enableSmoothScroll);

    ICastPlayerLocalDefaultSettings getPlayerLocalDefaultSettings();

    /**
     * Stores a long under two string keys; getLongOfSharedPref takes the same pair plus
     * defaultTime.
     */
    void putLongOfSharedPref(String key, String key2, long time);

    long getLongOfSharedPref(String key, String key2, long defaultTime);

    /**
     * Loads a QR code from url into imageView at the given width, with fallbackColor as an int
     * colour.
     */
    void loadQrCodeLoader(ImageView imageView, String url, int width, int fallbackColor);

    int getPlayerEnableVolumeBalance();

    int getPlayerCacheSeconds();
}
