// Stand-in for the video engine's preload task report: what happened (key) to which task, with the details of that outcome.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.utils.Error;

import java.util.List;

public class PreLoaderItemCallBackInfo {
    public static final int KEY_IS_USING_URL_INFO = 1;
    public static final int KEY_IS_PRELOAD_END_SUCCEED = 2;
    public static final int KEY_IS_PRELOAD_END_FAIL = 3;
    public static final int KEY_IS_PRELOAD_END_CANCEL = 5;

    private final int key;
    public List<VideoInfo> usingUrlInfos;
    public DataLoaderHelper.DataLoaderTaskProgressInfo preloadDataInfo;
    public Error preloadError;

    public PreLoaderItemCallBackInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public List<VideoInfo> getUsingUrlInfos() {
        return usingUrlInfos;
    }

    public DataLoaderHelper.DataLoaderTaskProgressInfo getPreloadDataInfo() {
        return preloadDataInfo;
    }

    public Error getPreloadError() {
        return preloadError;
    }
}
