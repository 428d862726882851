/*
 * Supplies player parts through PlayerProvider: the resolution controller and the player config
 * both come from the PlayerComponentFactory that PluginServiceLocator returns, while the command
 * checker is a new PlayerStateChecker.
 */
package com.alvabex.tv.plugin.player.provider;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.player.common.PlaybackController;
import com.alvabex.tv.plugin.library.player.common.PlaybackStateChecker;
import com.alvabex.tv.plugin.library.player.common.PlayerLayerProvider;
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider;
import com.alvabex.tv.plugin.player.state.PlayerStateChecker;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public class PlayerPreloaderFactory implements PlayerProvider {

    @Override
    public PlaybackController getResolutionController(SimpleMediaView simpleMediaView) {
        // The factory is looked up again on every call instead of being kept in a field, so each
        // call uses whatever service the locator holds at that moment.
        PlayerComponentFactory factory = PluginServiceLocator.obtainService(PlayerComponentFactory.class);
        return factory.createPlayerAdapter(simpleMediaView);
    }

    @Override
    public PlayerLayerProvider getPlayerConfig() {
        PlayerComponentFactory factory = PluginServiceLocator.obtainService(PlayerComponentFactory.class);
        return factory.getPlayerConfig();
    }

    @Override
    public PlaybackStateChecker getPlayerCommands() {
        // Each call builds a fresh checker, so callers never share one instance.
        return new PlayerStateChecker();
    }
}
