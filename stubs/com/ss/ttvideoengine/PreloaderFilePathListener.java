// Stand-in for the video engine's hook that names the cache file of a preloaded stream.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoInfo;

public interface PreloaderFilePathListener {
    String cacheFilePath(String key, VideoInfo videoInfo);
}
