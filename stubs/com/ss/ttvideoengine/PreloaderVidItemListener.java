// Stand-in for the video engine's listener of a preload-by-id task: gives the API and auth strings.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoInfo;

import java.util.List;
import java.util.Map;

public interface PreloaderVidItemListener {
    String apiString(Map<String, String> params, String videoId, int apiVersion);

    String authString(String videoId, int apiVersion);

    void onUsingUrlInfos(List<VideoInfo> urlInfos);
}
