// Stand-in for the video engine's older preloader item: a preloaded video's id, level and cached path.
package com.ss.ttvideoengine.preloader;

public class TTAVPreloaderItem {
    public String mVideoId;
    public int mResolution;
    public String mFilePath;
    public String mUrl;
    public long mPreloadSize;
    public int mWidth;
    public int mHeight;
}
