/*
 * Plays one live room on a surface. applyLiveEntry resets the state flags and starts playback;
 * pause, resume and stopLiveRoom move it between states, and restart plays an entry again on the
 * same surface. Player reports arrive in handleData, which passes each non-null one to the quality
 * strategy and, for status reports, sets the started, resumed and error flags the getters read.
 * Listeners hear of start and stop. Duration and current time come from the elapsed clock since
 * the entry was applied, less the time shift.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.tv.aidl.cast.DanmakuSettingProxy;
import com.alvabex.tv.aidl.cast.LiveQualityDetailProxy;
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku.DanmakuLayer;
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.LiveCastState;
import com.alvabex.tv.plugin.cast_sink.biz.live.strategy.LiveQualityStrategy;
import com.alvabex.tv.plugin.cast_sink.biz.live.strategy.LiveQualitySwitcher;
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.bytedance.android.purelive.api.callback.DataType;
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback;
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The live player view of the cast scene: a surface the live player draws on, under a layer host
 * (menu, danmaku). Playback goes through LivePlayerHelper, quality through LiveQualityStrategy.
 */
public class CastLiveView extends FrameLayout implements LiveQualitySwitcher, PureLiveDataCallback {
    /** Rooms the user switched to the soft-decode player. */
    public static final Set<Long> softDecodeRoomIds = new HashSet<>();

    /**
     * Null until the first applyLiveEntry; while null, pause, resume, stopLiveRoom and
     * switchQuality do nothing and getDuration gives 0.
     */
    public LiveCastState mLivePlayEntity;
    private final SurfaceView surfaceView;
    private final LiveVideoView2 layerHost;
    private final LivePlayerHelper player = new LivePlayerHelper();
    private final List<LiveListener> listeners = new ArrayList<>();
    private IKeyEventCallback keyEventCallback;
    private boolean anchorLeaving;
    private boolean started;
    private boolean resumed;
    private boolean paused;
    /**
     * Set by stopLiveRoom and cleared by restart and applyLiveEntry; while set, pause does nothing
     * and resume restarts the stream instead of resuming it.
     */
    private boolean stoppedFlag;
    /**
     * Set only by onRoomFinished and read through isStopped; a plain stopLiveRoom leaves it false.
     */
    private boolean roomFinished;
    private boolean error;
    private boolean firstFrameRendered;
    /**
     * Elapsed-realtime mark of the last applyLiveEntry; getDuration counts from it through pauses
     * and restarts, which do not reset it.
     */
    private long startElapsed;
    /**
     * Distance back from real time in ms, never negative.
     */
    private long shiftMs;

    public CastLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layerHost = new LiveVideoView2(context, null, 0);
        layerHost.setLiveVideoStateInquirer(new CastLiveStateInquirer(this));
        addView(layerHost, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Player reports come back to handleData on this view.
        player.registerCallback(this);
    }

    public void applyLiveEntry(LiveCastState entry) {
        mLivePlayEntity = entry;
        // Every flag is cleared so the new room does not inherit the previous room's stop, error
        // or first-frame state.
        started = resumed = paused = stoppedFlag = roomFinished = error = firstFrameRendered = false;
        startElapsed = SystemClock.elapsedRealtime();
        shiftMs = 0;
        player.playEntity(entry, surfaceView);
        updateDanmaku(entry.getDanmakuSetting(), entry.getStartTime());
        LiveQualityStrategy.INSTANCE.startAutoSwitch(this, false);
    }

    public void stopLiveRoom() {
        // A second stop, or a stop before any entry, neither stops the player again nor notifies
        // listeners twice.
        if (mLivePlayEntity == null || stoppedFlag) {
            return;
        }
        player.stop();
        LiveQualityStrategy.INSTANCE.reset();
        stoppedFlag = true;
        started = resumed = paused = false;
        // A copy is walked so a listener may add or remove listeners inside onPlayStop without a
        // ConcurrentModificationException.
        for (LiveListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStop();
        }
    }

    /** The room ended: playback stops and the view counts as completed. */
    public void onRoomFinished() {
        stopLiveRoom();
        // Set after the stop, so it holds even when the room was already stopped and stopLiveRoom
        // returned early.
        roomFinished = true;
    }

    public void pause() {
        if (mLivePlayEntity == null || stoppedFlag) {
            return;
        }
        player.pause();
        paused = true;
        resumed = false;
    }

    public void resume() {
        resume(false);
    }

    /** With reload set the stream is pulled again, so it comes back at real time. */
    public void resume(boolean reload) {
        if (mLivePlayEntity == null) {
            return;
        }
        // A stopped room cannot resume in place, so it is replayed from the current entry after
        // stopping the player.
        if (reload || stoppedFlag) {
            restart(mLivePlayEntity, true);
        } else {
            player.resumePlay();
        }
        paused = false;
    }

    /** Time shift: position is the distance back from real time, 0 is real time. */
    public void updatePlayTime(long position) {
        // Example: a position of -500 is stored as 0, meaning real time.
        shiftMs = Math.max(0, position);
    }

    public long getDuration() {
        return mLivePlayEntity == null ? 0 : SystemClock.elapsedRealtime() - startElapsed;
    }

    public long getCurrentTime() {
        // Example: 60000 ms since applyLiveEntry with a 15000 ms shift gives 45000; a shift larger
        // than the duration gives 0.
        return Math.max(0, getDuration() - shiftMs);
    }

    @Override
    public boolean switchQuality(LiveQualityDetailProxy detail, boolean isAutomatic) {
        if (detail == null || mLivePlayEntity == null) {
            return false;
        }
        LiveCoreSDKData.Quality quality = new LiveCoreSDKData.Quality();
        quality.name = detail.getName();
        quality.sdkKey = detail.getSdkKey();
        quality.resolution = detail.getResolution();
        quality.level = detail.getLevel();
        quality.encodeFormat = detail.getCodec();
        // The quality is stored on the entry as well as applied to the running player.
        mLivePlayEntity.setQuality(quality);
        player.applyQuality(quality);
        // Only a switch made by the user is recorded with the strategy as a manual adjust.
        if (!isAutomatic) {
            LiveQualityStrategy.INSTANCE.recordManualAdjust();
        }
        return true;
    }

    @Override
    public void restart(LiveCastState playEntity, boolean stopDisplay) {
        if (playEntity == null) {
            return;
        }
        // Without stopDisplay the running player is not stopped before the entry is played on the
        // same surface.
        if (stopDisplay) {
            player.stop();
        }
        mLivePlayEntity = playEntity;
        stoppedFlag = false;
        player.playEntity(playEntity, surfaceView);
    }

    @Override
    public LiveCastState getLivePlayEntity() {
        return mLivePlayEntity;
    }

    @Override
    public void handleData(DataType type, Object data) {
        // The strategy sees every report that has data, not only player status.
        if (data != null) {
            LiveQualityStrategy.INSTANCE.onPlayerStatus(type, data);
        }
        if (type != DataType.PLAYER_STATUS) {
            return;
        }
        // PREPARED counts as the first frame; onPlayStart fires once until started is cleared
        // again by applyLiveEntry or stopLiveRoom.
        if (data == PureLivePlayerStatus.PREPARED) {
            firstFrameRendered = true;
            if (!started) {
                started = true;
                for (LiveListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayStart();
                }
            }
        } else if (data == PureLivePlayerStatus.RESUME) {
            resumed = true;
            paused = false;
        } else if (data == PureLivePlayerStatus.ERROR) {
            error = true;
        }
    }

    public void updateDanmaku(DanmakuSettingProxy setting, long roomId) {
        if (setting == null) {
            clearDanmaku();
            return;
        }
        // The danmaku layer is found by its layer-type ordinal and created only when absent or of
        // another class.
        BaseVideoLayer layer = layerHost.getLayer(CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal());
        if (!(layer instanceof DanmakuLayer)) {
            layer = new DanmakuLayer();
            layerHost.addLayer(layer);
        }
        ((DanmakuLayer) layer).applyDanmakuSetting(setting);
    }

    public void clearDanmaku() {
        // Removes the layer only when one is present.
        if (layerHost.getLayer(CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal()) != null) {
            layerHost.removeLayer(CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal());
        }
    }

    /** Key-up events from the window: the callback first, then the layers. */
    public void onKeyEvent(KeyEvent keyEvent) {
        layerHost.dispatchKeyCodeClick(keyEvent.getKeyCode());
    }

    public IKeyEventCallback getKeyEventCallback() {
        return keyEventCallback;
    }

    public void setKeyEventCallback(IKeyEventCallback callback) {
        keyEventCallback = callback;
        layerHost.setKeyEventCallback(callback);
    }

    public void setPlayListener(LiveListener listener) {
        // Null and an already added listener are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearPlayListener(LiveListener listener) {
        listeners.remove(listener);
    }

    public LiveVideoView2 getLayerHost() {
        return layerHost;
    }

    public boolean getAnchorLeaving() {
        return anchorLeaving;
    }

    public void setAnchorLeaving(boolean leaving) {
        anchorLeaving = leaving;
    }

    public boolean isLiveMenuShown() {
        BaseVideoLayer menu = layerHost.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal());
        // False when no menu layer has been added.
        return menu != null && menu.isShowing();
    }

    public boolean isFirstFrameRendered() {
        return firstFrameRendered;
    }

    public boolean isPlayStarted() {
        return started;
    }

    public boolean isPlayerResumed() {
        return resumed;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStoppedFlag() {
        return stoppedFlag;
    }

    public boolean isStopped() {
        // True only after onRoomFinished, not after a plain stop, which isStoppedFlag reports.
        return roomFinished;
    }

    public boolean hasPlayError() {
        return error;
    }
}
