/*
 * Answers the video module's data loader query by asking the PreloadManager singleton whether its
 * loader has started.
 */
package com.alvabex.tv.plugin.player.provider;

import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.tvbase.modules.video.IVideoService;

public class PlayerVideoService implements IVideoService {

    @Override
    public boolean isInitTTEngineDataLoader() {
        return PreloadManager.getInstance().isDataLoaderStarted();
    }
}
