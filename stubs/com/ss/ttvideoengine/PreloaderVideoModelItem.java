// Stand-in for the video engine's preload-by-model task; nothing is cached, so the task fails at once and says so.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.Error;

public class PreloaderVideoModelItem {
    public final VideoModel mVideoModel;
    public final Resolution mResolution;
    public final long mPreloadSize;
    /**
     * This listener is kept but never asked for a path, because nothing is written here; the real
     * preloader uses it to name the cache file.
     */
    public PreloaderFilePathListener mFilePathListener;
    public boolean mForbidP2p;
    /** Where in the video, in ms, the cached range ends. */
    public long mPreloadMilliSecondOffset;
    private String tag;
    private int priorityLevel;
    private IPreLoaderItemCallBackListener callBackListener;

    public PreloaderVideoModelItem(VideoModel videoModel, Resolution resolution, long preloadSize,
                                   PreloaderFilePathListener filePathListener) {
        mVideoModel = videoModel;
        mResolution = resolution;
        mPreloadSize = preloadSize;
        mFilePathListener = filePathListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPriorityLevel(int level) {
        this.priorityLevel = level;
    }

    public void setFilePathListener(PreloaderFilePathListener listener) {
        this.mFilePathListener = listener;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    void finishWithNothingCached() {
        if (callBackListener != null) {
            PreLoaderItemCallBackInfo info = new PreLoaderItemCallBackInfo(PreLoaderItemCallBackInfo.KEY_IS_PRELOAD_END_FAIL);
            info.preloadError = new Error("kTTVideoErrorDomainDataLoaderPreload", -100001, "preloader not available");
            callBackListener.preloadItemInfo(info);
        }
    }
}
