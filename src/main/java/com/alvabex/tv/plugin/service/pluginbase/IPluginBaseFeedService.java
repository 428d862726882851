package com.alvabex.tv.plugin.service.pluginbase;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.context.VideoContext;

/**
 * Lets the feed follow a player scene: the scene takes a token, attaches itself under a name, tells
 * the feed each stream it plays and detaches with the same token.
 */
public interface IPluginBaseFeedService {
    Object createToken();

    void attachScene(Object token, String sceneName, VideoContext videoContext);

    void detachScene(Object token);

    void notifyStreamPlay(Object token, StreamBean stream);
}
