// Stand-in for the video engine's data loader (the media cache): it is running once started and caches nothing.
package com.ss.ttvideoengine;

public class DataLoaderHelper {
    private static final DataLoaderHelper INSTANCE = new DataLoaderHelper();
    private LibraryLoaderProxy loadProxy;

    /** Progress of one load; nothing is loaded here. */
    public static class DataLoaderTaskLoadProgress {
        public String mKey;
        public long mLoadedSize;
        public long mTotalSize;
    }

    /** Progress of one preload task; nothing is loaded here. */
    public static class DataLoaderTaskProgressInfo {
        public String mKey;
        public long mCacheSizeFromZero;
        public long mMediaSize;
    }

    public static DataLoaderHelper getDataLoader() {
        return INSTANCE;
    }

    public void setLoadProxy(LibraryLoaderProxy loadProxy) {
        this.loadProxy = loadProxy;
    }

    public boolean isRunning() {
        return TTVideoEngine.isDataLoaderStarted();
    }
}
