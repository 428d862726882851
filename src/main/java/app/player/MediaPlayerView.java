/*
 * Wraps a WasuVideoView in a FrameLayout and exposes it through IPlayControl. Playback calls such
 * as start, pause, seekTo and stopPlayback go to the video view. State queries read flags kept by
 * a PlayerEventDispatcher, which the constructor installs as the video view's listener and which
 * fans events out to observers. Public fields hold the play parameters, play info, price info,
 * chosen rate tag and trial settings. The dispatcher's onPrepared reads these fields to update
 * statistics, so they must be filled before the player prepares. stopPlayback cancels any running
 * PlayUrlFetcher and clears the cached data.
 */
package app.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nornezo.player.WasuVideoView;
import com.nornezo.sdk2third.WasuSDK;
import com.nornezo.sdk2third.common.ScaleType;
import com.nornezo.sdk2third.play.bean.PriceInfoBean;
import com.nornezo.sdk2third.play.bean.gsonFromPlayinfo.WcmsPlayParams;
import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;
import com.nornezo.sdk2third.play.intf.IPlayControl;
import com.nornezo.sdk2third.play.intf.IPlayerListener;
import com.nornezo.sdk2third.utils.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player2.StatisticPlayerListener;

public class MediaPlayerView extends FrameLayout implements IPlayControl {
    public WasuVideoView videoView = null;
    /**
     * Filled lazily by getRateMap. A null or empty map is rebuilt from playInfo on the next call.
     */
    public Map<String, Long> rateMap;//包含所有能换的码流以及码率
    /**
     * Filled lazily by getCurrectRateMap with at most one entry: the current tag mapped to its
     * rate. clearAllData sets it back to null.
     */
    public Map<String, Long> currentRateMap;//当前码流以及码率
    public int playerType = 0;
    // 当前播放地址
    public String videoUrl;

    public WcmsPlayParams playParams;
    public WcmsPlayInfo playInfo;
    public PriceInfoBean priceInfo;
    public WcmsPlayInfo.DataBean.TagsBean currentTag;
    /**
     * trial and previewPosition are copied into the dispatcher's playLimited and playLimitPosition
     * on each onPrepared, and those two values drive the trial stop in onProgress.
     */
    public boolean trial;
    public long previewPosition;

    public StatisticPlayerListener statistic;
    /**
     * Holds the fetcher while a URL lookup runs. stopPlayback marks it canceled, which turns its
     * later fetchPlayUrl and notifyFailure calls into no-ops.
     */
    public PlayUrlFetcher urlFetcher;
    public PlayerEventDispatcher listenerDispatcher;


    public MediaPlayerView(Context context) {
        super(context);
        // Construction fails fast with IllegalStateException when the SDK has not been
        // initialized.
        if (!WasuSDK.getInstance().isInited()) {
            throw new IllegalStateException("请先初始化完毕WASUSDK!!!");
        }
        if (context == null) {
            throw new IllegalArgumentException("player context can not be null !");
        }

        // The video view is built on the application context and fills the whole layout. It is
        // added at index 0 so it stays beneath any child views added later.
        videoView = new WasuVideoView(context.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(videoView, 0, layoutParams);
        statistic = new StatisticPlayerListener();
        // The statistic listener is registered first. The dispatcher notifies in list order, so
        // statistics see every event before any observer added through addObserver.
        listenerDispatcher = new PlayerEventDispatcher(this);
        listenerDispatcher.addListener(statistic);
        videoView.setPlayerListener(listenerDispatcher);
    }

    /**
     * Resets the URL, params, play info and both rate maps so the lazy getters rebuild them.
     * currentTag, priceInfo, trial and previewPosition are left as they are.
     */
    public void clearAllData() {
        AppLog.i("on clearAllData");
        videoUrl = null;
        playParams = null;
        playInfo = null;
        rateMap = null;
        currentRateMap = null;
    }

    @Override
    public void addObserver(IPlayerListener listener) {
        if (listenerDispatcher != null) {
            listenerDispatcher.addListener(listener);
        }
    }

    @Override
    public Map<String, Long> getCurrectRateMap() {
        // Built once and then cached. If currentTag is null at the first call, the map stays empty
        // until clearAllData sets it back to null.
        if (currentRateMap == null) {
            currentRateMap = new HashMap<>();
            if (currentTag !=null)
            currentRateMap.put(currentTag.getTag(),currentTag.getRate());
        }
        return currentRateMap;
    }

    @Override
    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    @Override
    public Object getProperties(int i) {
        return null;
    }

    @Override
    public Map<String, Long> getRateMap() {
        // An empty map counts as unset, so a map built while playInfo was still null is replaced
        // once playInfo is present. Which rates are included depends on the SDK's isH265Enable
        // setting.
        if (rateMap == null||rateMap.size()==0) {
            if (playInfo == null){
                rateMap = new HashMap<>();
            }else
                rateMap = playInfo.getAllPlayRateMap(WasuSDK.getInstance().isH265Enable());
        }
        return rateMap;
    }

    @Override
    public int getVideoHeight() {
        if (videoView != null) {
            return videoView.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (videoView != null) {
            return videoView.getVideoWidth();
        }
        return 0;
    }

    /**
     * Completed, paused, started and stopped come from flags the dispatcher sets from player
     * status events, while isPlaying asks the video view directly.
     */
    @Override
    public boolean isCompleted() {
        if (listenerDispatcher != null) {
            return listenerDispatcher.completed;
        }
        return false;
    }


    @Override
    public boolean isPaused() {
        if (listenerDispatcher != null) {
            return listenerDispatcher.paused;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isStarted() {
        if (listenerDispatcher != null) {
            return listenerDispatcher.started;
        }
        return false;
    }

    @Override
    public boolean isStoped() {
        if (listenerDispatcher != null) {
            return listenerDispatcher.stopped;
        }
        return false;
    }

    @Override
    public void pause() {
        if (videoView != null) {
            AppLog.d("pause");
            videoView.pause();
        }
    }

    @Override
    public void removeObserver(IPlayerListener listener) {
        // Edits the dispatcher's list directly, as does addObserver. Neither should run inside a
        // listener callback: the dispatcher iterates that ArrayList, and a list changed
        // mid-iteration throws ConcurrentModificationException.
        if (listenerDispatcher != null && listener != null) {
            List<IPlayerListener> listeners = listenerDispatcher.listeners;
            if (listeners != null && listeners.contains(listener)) {
                listenerDispatcher.listeners.remove(listener);
            }
        }
    }

    @Override
    public void seekTo(int second) {
        if (videoView != null) {
            AppLog.d("seekTo:" + second);
            videoView.seekTo(second);
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        if (videoView != null) {
            AppLog.d("setPlaySpeed:" + speed);
            videoView.setPlaySpeed(speed);
        }

    }

    @Override
    public void setPlayerType(int i) {
        playerType = i;
    }

    @Override
    public void setProperties(int i, Object o) {

    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (videoView != null) {
            // Maps NORMAL to mode 0, CROP to 1 and FITXY to 2. Any other value, including null,
            // only logs an error and keeps the current mode.
            if (scaleType == ScaleType.NORMAL) {
                videoView.setScaleType(0);
            } else if (scaleType == ScaleType.FITXY) {
                videoView.setScaleType(2);
            } else if (scaleType == ScaleType.CROP) {
                videoView.setScaleType(1);
            } else {
                AppLog.e("no ScaleType fit");
            }
        }
    }

    @Override
    public void setVideoPath(String videoURI) {
        this.setVideoPath(videoURI, 0L);
    }

    @Override
    public void setVideoPath(String videoURI, long index) {
        AppLog.showExternalCall("setVideoPath",videoURI+" ,rate = "+index);
    }

    @Override
    public void start() {
        if (videoView != null) {
            AppLog.d("start");
            videoView.start();
        }
    }

    /**
     * The fetcher is canceled before clearAllData, so a request that finishes afterwards can
     * neither deliver a URL nor report a failure for the cleared data. The dispatcher's onProgress
     * also calls this method when a trial limit is reached.
     */
    @Override
    public void stopPlayback() {
        if (videoView != null) {
            AppLog.i("user call stopPlayback");
            videoView.stopPlayback();
        }
        if (urlFetcher !=null){
            urlFetcher.canceled = true;
            urlFetcher = null;
        }
        clearAllData();
    }


}
