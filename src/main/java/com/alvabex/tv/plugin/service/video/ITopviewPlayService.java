/*
 * Preloads the topview ad's video from the video engine's model.
 */
package com.alvabex.tv.plugin.service.video;

import com.ss.ttvideoengine.model.VideoModel;

public interface ITopviewPlayService {

    void preloadTopview(VideoModel videoModel);
}
