// Stand-in for the video engine's preload-by-id task; the preloader here fetches nothing, so the task fails at once and says so.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.utils.Error;

public class PreloaderVidItem {
    public final String mVideoId;
    public final Resolution mResolution;
    public final long mPreloadSize;
    public final boolean mH265;
    public int mApiVersion;
    public boolean mForbidP2p;
    private boolean onlyFetchVideoModel;
    private String authorization;
    private String tag;
    private TTVNetClient networkClient;
    private PreloaderVidItemListener listener;
    private PreloaderVidItemFetchListener fetchEndListener;
    private IPreLoaderItemCallBackListener callBackListener;

    public PreloaderVidItem(String videoId, Resolution resolution, long preloadSize, boolean h265) {
        mVideoId = videoId;
        mResolution = resolution;
        mPreloadSize = preloadSize;
        mH265 = h265;
    }

    public void setOnlyFetchVideoModel(boolean onlyFetchVideoModel) {
        this.onlyFetchVideoModel = onlyFetchVideoModel;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /**
     * The client is only stored: this stub requests no video model, so the item listener is never
     * asked for API or auth strings, as the real preloader would do before downloading.
     */
    public void setNetworkClient(TTVNetClient networkClient) {
        this.networkClient = networkClient;
    }

    public void setListener(PreloaderVidItemListener listener) {
        this.listener = listener;
    }

    public void setFetchEndListener(PreloaderVidItemFetchListener fetchEndListener) {
        this.fetchEndListener = fetchEndListener;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    void finishWithNothingCached() {
        if (fetchEndListener != null) {
            fetchEndListener.fetchEnd(null, new Error("kTTVideoErrorDomainDataLoaderPreload", -100001, "preloader not available"));
        }
        if (callBackListener != null) {
            PreLoaderItemCallBackInfo info = new PreLoaderItemCallBackInfo(PreLoaderItemCallBackInfo.KEY_IS_PRELOAD_END_FAIL);
            info.preloadError = new Error("kTTVideoErrorDomainDataLoaderPreload", -100001, "preloader not available");
            callBackListener.preloadItemInfo(info);
        }
    }
}
