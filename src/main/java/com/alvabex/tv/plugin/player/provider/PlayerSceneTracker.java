package com.alvabex.tv.plugin.player.provider;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.pluginbase.IPluginBaseFeedService;
import com.ss.android.videoshop.context.VideoContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The feed's record of the player scenes over it: each token names an attached scene and the stream it plays last.
 */
public class PlayerSceneTracker implements IPluginBaseFeedService {
    private final Map<Object, String> sceneNames = new ConcurrentHashMap<>();
    private final Map<Object, StreamBean> playing = new ConcurrentHashMap<>();

    @Override
    public Object createToken() {
        return new Object();
    }

    @Override
    public void attachScene(Object token, String sceneName, VideoContext videoContext) {
        if (token != null && sceneName != null) {
            sceneNames.put(token, sceneName);
        }
    }

    @Override
    public void detachScene(Object token) {
        if (token != null) {
            sceneNames.remove(token);
            playing.remove(token);
        }
    }

    @Override
    public void notifyStreamPlay(Object token, StreamBean stream) {
        if (token != null && stream != null && sceneNames.containsKey(token)) {
            playing.put(token, stream);
        }
    }

    /** The stream the scene of the token plays last, null when it is not attached. */
    public StreamBean getPlayingStream(Object token) {
        return token == null ? null : playing.get(token);
    }
}
