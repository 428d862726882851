// Stand-in for the video engine's model-fetch listener of a preload-by-id task.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.Error;

public interface PreloaderVidItemFetchListener {
    void fetchEnd(VideoModel model, Error error);
}
