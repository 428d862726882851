/*
 * Declares what a player overlay host must provide: building root and episode views, binding
 * episodes and streams onto video layers, starting playback, and showing tip lists through a
 * PlayerViewController. It also reports orientation, full-screen, playing, current index and VIP
 * lock state, and supplies play and pause icons. VIP status listeners are passed in as weak
 * references, with matching add and remove calls. Only isOverlayShowing has a body, and it rests
 * on isSupportedActivity.
 */
package com.alvabex.tv.plugin.service.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.business.vip.listener.VipInfoListener;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public interface PlayerOverlayHost {
    void startEpisodePlay(Context context, StreamBean streamBean, Episode episode, SimpleMediaView mediaView, boolean autoPlay,
                          View anchor, String source);

    ViewGroup createRootView(Context context);

    void bindLayerEpisode(BaseVideoLayer videoLayer, Episode episode, StreamBean streamBean);

    ViewGroup createEpisodeView(Context context, int index, String title, StreamBean streamBean, View anchor);

    void bindLayerStream(BaseVideoLayer videoLayer, StreamBean streamBean);

    boolean isRotated();

    /**
     * The direction is a boxed Boolean, so callers may pass null as well as true or false; how
     * null is read is left to the implementation.
     */
    int getProgressOffset(long position, Boolean forward);

    void showTipList(Context context, HashMap<String, TipListBean> map,
                     StreamBean streamBean, JSONObject logPb, PlayerViewController controller);

    void attachView(View view);

    void refresh();

    void addEpisodeView(View parent, int index, String title, StreamBean streamBean, View anchor);

    int getOrientation();

    VipInfo getVipInfo();

    void hideView(View view);

    void updateViewLabel(View view, String label, int type);

    void removeView(View view);

    void release();

    void applyServerSetting(ServerSettingBean setting);

    void updateLayout();

    /**
     * The listener arrives wrapped in a WeakReference, so the host's hold alone does not keep it
     * reachable; removeVipStateListener takes the same wrapper type.
     */
    void setVipStateListener(WeakReference<UserVipStatusListener> listener);

    boolean isFullScreen();

    boolean isPlaying();

    int getCurrentIndex();

    void setVipCallback(VipInfoListener listener);

    boolean isVipLocked();

    boolean isEpisodeLocked();

    void startPlayback();

    boolean isSupportedActivity(Activity activity);

    /** Whether an overlay (the checkout counter) is showing over this activity. */
    default boolean isOverlayShowing(Activity activity) {
        // The default answers true exactly when isSupportedActivity does, so an implementation
        // that does not override this reports an overlay for every supported activity.
        return isSupportedActivity(activity);
    }

    Drawable getPlayIcon();

    void bindActivity(Activity activity);

    void resetState();

    Drawable getPauseIcon();

    void removeVipStateListener(WeakReference<UserVipStatusListener> listener);

    BaseVideoLayer getVideoLayer();
}
