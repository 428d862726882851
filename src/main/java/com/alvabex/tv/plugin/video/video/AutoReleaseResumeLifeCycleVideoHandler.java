/*
 * Keeps a VideoContext in step with activity lifecycle events: on pause it releases the player
 * instead of only pausing it, and on resume or start it may replay. The autoRelease flag is the
 * state shared across callbacks. onLifeCycleOnCreate clears it, onLifeCycleOnPause sets it when it
 * releases a playing or paused player, and onLifeCycleOnResume clears it once it restarts
 * playback. Both resume and start replay only when the media view is visible, the checker reports
 * completed and not full screen, no play-control layer is showing and no popup is up. Most
 * overrides end with the base handler; pause skips it when it released the player, and so does
 * resume when the view is missing or hidden.
 */
package com.alvabex.tv.plugin.video.video;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

import com.alvabex.tv.plugin.app.framework.app.PopupStateProvider;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.player.common.PlayerLayerProvider;
import com.alvabex.tv.plugin.library.player.common.PlaybackStateChecker;
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider;
import com.ss.android.videoshop.api.stub.AutoPauseResumeLifeCycleHandler;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

public class AutoReleaseResumeLifeCycleVideoHandler extends AutoPauseResumeLifeCycleHandler {
    private final PlayerProvider mVideoShopPlayService;
    /**
     * Playback queries from PlayerProvider; isFullScreen and isCompleted gate the replay in both
     * resume and start.
     */
    private final PlaybackStateChecker mVideoShopHelper;
    /**
     * Supplies the play-control layer type number that isPlayerLayerShowing looks up.
     */
    private final PlayerLayerProvider mVideoShopCustomLayer;
    /**
     * True from a pause that released the player until resume replays it or a new create resets
     * it; resume replays only while it is true.
     */
    private boolean autoRelease = false;
    /**
     * Read once at construction, so later changes to the setting do not affect an existing
     * handler.
     */
    private final boolean releaseContextRefWhenDestroyed;

    public AutoReleaseResumeLifeCycleVideoHandler(VideoContext videoContext) {
        super(videoContext);
        mVideoShopPlayService = PluginServiceLocator.obtainService(PlayerProvider.class);
        mVideoShopHelper = mVideoShopPlayService.getPlayerCommands();
        mVideoShopCustomLayer = mVideoShopPlayService.getPlayerConfig();
        releaseContextRefWhenDestroyed = PluginSettings.inst().mFinishHomeActivityInCast.enable();
    }

    @Override
    public void onLifeCycleOnCreate(LifecycleOwner owner, VideoContext videoContext) {
        // Clears any release left over from an earlier lifecycle, so a fresh create does not
        // trigger a replay on its first resume.
        autoRelease = false;
        super.onLifeCycleOnCreate(owner, videoContext);
    }

    @Override
    public void onLifeCycleOnResume(LifecycleOwner owner, VideoContext videoContext) {
        // A missing or non-visible media view ends resume here, which skips both the replay and
        // the base handler.
        if (videoContext != null && (videoContext.getSimpleMediaView() == null || videoContext.getSimpleMediaView().getVisibility() != View.VISIBLE)) {
            return;
        }
        PopupStateProvider popupStateProvider = PluginServiceLocator.obtainService(PopupStateProvider.class);
        // When no PopupStateProvider is registered, no popup counts as showing.
        boolean needPopupWait = popupStateProvider != null ? popupStateProvider.isPopupShowing() : false;
        // Example: pausing while playing sets autoRelease. On return, with not full screen,
        // completed, no control layer and no popup, play() runs and the flag clears. If a popup is
        // up, the flag stays true, so a later resume can retry.
        if (videoContext != null && autoRelease && !mVideoShopHelper.isFullScreen() && mVideoShopHelper.isCompleted() && !isPlayerLayerShowing(videoContext) && !needPopupWait) {
            videoContext.play();
            autoRelease = false;
        }
        super.onLifeCycleOnResume(owner, videoContext);
    }

    @Override
    public void onLifeCycleOnPause(LifecycleOwner owner, VideoContext videoContext) {
        // A player that is playing or paused is released rather than paused; in every other state
        // the base pause runs instead.
        if (videoContext != null && (videoContext.isPaused() || videoContext.isPlaying())) {
            // The isPaused mark is written only when the bundle holds needPlay set to false; a
            // missing needPlay key defaults to true and skips it.
            if (videoContext.isPaused() && videoContext.getPlayEntity() != null
                    && videoContext.getPlayEntity().getBundle() != null && !videoContext.getPlayEntity().getBundle().getBoolean("needPlay", true)) {
                // remember that an entry which must not auto-play was paused before release
                videoContext.getPlayEntity().getBundle().putBoolean("isPaused", true);
            }
            // Set before the release, so the following resume knows this handler released the
            // player.
            autoRelease = true;
            videoContext.release();
        } else {
            super.onLifeCycleOnPause(owner, videoContext);
        }
    }

    @Override
    public void onLifeCycleOnStop(LifecycleOwner owner, VideoContext videoContext) {
        // Releases on stop only when pause has not already released the player.
        if (videoContext != null && !videoContext.isReleased()) {
            videoContext.release();
        }
        super.onLifeCycleOnStop(owner, videoContext);
    }

    @Override
    public void onLifeCycleOnDestroy(LifecycleOwner owner, VideoContext videoContext) {
        super.onLifeCycleOnDestroy(owner, videoContext);
        // The base destroy runs first; the context reference is dropped only when the setting read
        // at construction was on.
        if (releaseContextRefWhenDestroyed) {
            videoContext.releaseContextRef();
        }
    }

    @Override
    public void onLifeCycleOnStart(LifecycleOwner owner, VideoContext videoContext) {
        // Start only tries to replay a player that is not already playing; the base start runs in
        // every case.
        if (videoContext != null && !videoContext.isPlaying()) {
            // With local auto-play turned off, start does not replay unless the context is already
            // full screen.
            if (PlayerLocalDefaultSettings.isCloseAutoPlay() && !videoContext.isFullScreen()) {
                return;
            }
            if(videoContext.getSimpleMediaView() == null || videoContext.getSimpleMediaView().getVisibility() != View.VISIBLE){
                return;
            }

            // Unlike resume, start does not need autoRelease; it relies only on the checker
            // reporting completed.
            if (!mVideoShopHelper.isCompleted()) {
                return;
            }
            if (isPlayerLayerShowing(videoContext)) {
                return;
            }
            PopupStateProvider popupStateProvider = PluginServiceLocator.obtainService(PopupStateProvider.class);
            boolean needPopupWait = popupStateProvider != null ? popupStateProvider.isPopupShowing() : false;
            if (!mVideoShopHelper.isFullScreen() && !needPopupWait) {
                videoContext.play();
            }
        }
        super.onLifeCycleOnStart(owner, videoContext);
    }

    /**
     * Returns true only when the media view holds a layer of the play-control type and that layer
     * reports showing; a null context or a null view gives false.
     */
    private boolean isPlayerLayerShowing(VideoContext videoContext) {
        if (videoContext == null) {
            return false;
        }
        if (videoContext.getSimpleMediaView() == null) {
            return false;
        }
        int playControlLayerType = mVideoShopCustomLayer.getPlayControlType();
        BaseVideoLayer tmpLayer = videoContext.getSimpleMediaView().getLayer(playControlLayerType);
        if (tmpLayer != null && tmpLayer.isShowing()) {
            return true;
        }
        return false;
    }
}
