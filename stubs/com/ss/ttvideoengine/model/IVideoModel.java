// Stand-in for the video engine's video model interface.
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

public interface IVideoModel {
    VideoInfo getVideoInfo(Resolution resolution, boolean strict);

    Resolution[] getSupportResolutions();

    String getVideoRefStr(int key);
}
