/*
 * Service obtained through the plugin service locator that exposes the player layer configuration,
 * playback state checks and a per-view resolution controller. ResolutionSwitcher uses
 * getPlayerCommands to read the mute state.
 */
package com.alvabex.tv.plugin.library.player.provider;

import com.alvabex.tv.plugin.library.player.common.PlayerLayerProvider;
import com.alvabex.tv.plugin.library.player.common.PlaybackController;
import com.alvabex.tv.plugin.library.player.common.PlaybackStateChecker;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public interface PlayerProvider {

    PlayerLayerProvider getPlayerConfig();

    PlaybackStateChecker getPlayerCommands();

    PlaybackController getResolutionController(SimpleMediaView playerView);
}
