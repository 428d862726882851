/*
 * Answers PlaybackStateChecker queries by asking other plugin services through
 * PluginServiceLocator, looked up fresh on each call, with no state of its own. Each answer comes
 * from the service it calls and not from the player itself. isPlayingOn is the only method that
 * inspects the given media view, checking whether its play-control layer is showing controls.
 */
package com.alvabex.tv.plugin.player.state;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView;
import com.alvabex.tv.plugin.library.player.common.PlaybackStateChecker;
import com.alvabex.tv.plugin.service.author.AuthorService;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider;
import com.alvabex.tv.plugin.service.stream.StreamChecker;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public class PlayerStateChecker implements PlaybackStateChecker {

    @Override
    public boolean isPlaying() {
        // True when the StreamChecker service reports that it is ready.
        return PluginServiceLocator.obtainService(StreamChecker.class).isReady();
    }

    @Override
    public boolean isPaused() {
        // Returns the preload flag of the small-video detail provider.
        return PluginServiceLocator.obtainService(SmallVideoDetailProvider.class).isPreloadEnabled();
    }

    @Override
    public boolean isCompleted() {
        // True while the teenager-mode dialog controller reports that it is showing.
        return PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing();
    }

    @Override
    public boolean isPlayingOn(SimpleMediaView mediaView) {
        // The layer is looked up by the ordinal of the play-control type, and mediaView must not
        // be null. A missing layer or a layer of another class fails the instanceof test and gives
        // false.
        BaseVideoLayer playControlLayerObject = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (playControlLayerObject instanceof PlayControlLayer) {
            PlayControlView controlView = ((PlayControlLayer) playControlLayerObject).getPlayControlView();
            return controlView != null && controlView.isControlShowing();
        } else {
            return false;
        }
    }

    @Override
    public boolean isFullScreen() {
        // True while the mine service's benchmark manager reports that a benchmark is running.
        return PluginServiceLocator.obtainService(IMineService.class).getBenchMarkManager().isBenchMarkRunning();
    }

    @Override
    public boolean isMuted() {
        // Returns whatever AuthorService.isEnabled reports.
        return PluginServiceLocator.obtainService(AuthorService.class).isEnabled();
    }

    @Override
    public boolean isError() {
        // Returns the overlay host's full-screen state.
        return PluginServiceLocator.obtainService(PlayerOverlayHost.class).isFullScreen();
    }
}
