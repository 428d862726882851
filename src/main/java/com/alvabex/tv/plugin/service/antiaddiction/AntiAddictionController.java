/*
 * Declares a play-time limit controller that keeps a remaining time and a timer, and answers
 * whether a video context or media view is blocked. It reacts to play pause, play resume and pop
 * views, and parses a JSON config. It checks a play list from a given position and builds a toast
 * view on a FrameLayout. Toast data and the playing stream are published as LiveData.
 */
package com.alvabex.tv.plugin.service.antiaddiction;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.List;

import org.json.JSONObject;

public interface AntiAddictionController {
    public void setRemainingTime(long time);
    /**
     * Blocking is asked for a VideoContext or a SimpleMediaView, each with a should-block query
     * and an is-blocked query.
     */
    public boolean shouldBlockVideoContext(VideoContext videoContext);
    public boolean shouldBlockMediaView(SimpleMediaView mediaView);
    public boolean isMediaViewBlocked(SimpleMediaView mediaView);
    public void startTimer();
    public void stopTimer();
    public boolean isBlocked();
    public boolean isVideoContextBlocked(VideoContext videoContext);
    public long getRemainingTime();
    public void setPlayTime(int time);
    /** A layer with this z-index is showing (the implementation's setPlayTime takes the layer). */
    default void lockLayer(int zIndex) {
        // The default passes zIndex unchanged as the time argument, so an implementation that
        // overrides only setPlayTime handles both calls, unless lockLayer is also overridden.
        setPlayTime(zIndex);
    }
    public JSONObject parseAntiAddictionJson(JSONObject json);
    public String getStatusText();
    /**
     * As LiveData, these let observers receive later values instead of reading a single returned
     * result.
     */
    public LiveData<AntiAddictionBean.ToastBean> getToastLiveData();
    public LiveData<StreamBean> getPlayingStream();
    public void onPlayPause();
    public void checkPlayList(List<StreamBean> streams, int position, String eventSource, boolean isCNPlayer);
    public void showTimeoutDialog();
    public void onPlayResume();
    /** A pop view (e.g. the half-screen login) went on screen. */
    public void onPopViewShown();
    public boolean isTimeout();
    public com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionToastView createToastView(FrameLayout decor, Context context);
}
