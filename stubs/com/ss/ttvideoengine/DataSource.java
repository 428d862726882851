// Stand-in for the video engine's data source: the API address the engine would fetch a video's streams from.
package com.ss.ttvideoengine;

import java.util.Map;

public interface DataSource {
    String apiForFetcher(Map<String, String> params, int apiVersion);
}
