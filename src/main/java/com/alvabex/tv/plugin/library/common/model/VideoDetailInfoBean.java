package com.alvabex.tv.plugin.library.common.model;

/**
 * Detail of a feed video: how often it was watched and its large cover.
 */
public class VideoDetailInfoBean {

    public long video_watch_count;

    public ImageListBean detail_video_large_image;

    public long getVideo_watch_count() {
        return video_watch_count;
    }
}
