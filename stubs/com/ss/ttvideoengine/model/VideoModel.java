// Stand-in for the video engine's VideoModel: a VideoRef a page hands the engine instead of a video id.
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

public class VideoModel implements IVideoModel {
    private VideoRef videoRef;

    public VideoRef getVideoRef() {
        return videoRef;
    }

    public void setVideoRef(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    @Override
    public String getVideoRefStr(int key) {
        return videoRef == null ? null : videoRef.getValueStr(key);
    }

    public String getVType() {
        return getVideoRefStr(VideoRef.VALUE_VIDEO_REF_VIDEO_TYPE);
    }

    /** True when the streams are plain mp4 files. */
    public boolean isMp4Source() {
        String type = getVType();
        return type == null || "mp4".equalsIgnoreCase(type);
    }

    public String getDynamicType() {
        return getVideoRefStr(VideoRef.VALUE_VIDEO_REF_DYNAMIC_TYPE);
    }

    public VideoInfo getVideoInfo(Resolution resolution) {
        return videoRef == null ? null : videoRef.getVideoInfo(resolution);
    }

    /** The stream of this level; when not strict and it is missing, the best stream. */
    @Override
    public VideoInfo getVideoInfo(Resolution resolution, boolean strict) {
        if (videoRef == null) {
            return null;
        }
        VideoInfo info = videoRef.getVideoInfo(resolution);
        if (info == null && !strict) {
            info = videoRef.getBestVideoInfo();
        }
        return info;
    }

    @Override
    public Resolution[] getSupportResolutions() {
        return videoRef == null ? new Resolution[0] : videoRef.getSupportResolutions();
    }
}
