/*
 * Holds one playback event as a plain mutable bean, read and written only through its getters and
 * setters. eventId selects the kind of event. The video fields identify what played, at which url
 * and bitrate. Two error code strings carry the errors, and length and progress are longs. No
 * field is checked or given a default beyond Java's, so strings start as null and numbers as 0.
 */
package com.lanvezo.ott.report;

/**
 * One playback event for the analytics agent: which event (1 start, 2 pause, 3 resume, 4 end,
 * 5 exit, 6 error), the video, its errors, stream and progress.
 */
public class PlaybackInfo {
    /**
     * The default 0 is none of the six event codes, so an event whose id was never set carries no
     * kind.
     */
    private int eventId;
    private String videoId;
    private String videoName;
    private String videoType;
    private String videoPlayUrl;
    private String bitrate;
    /**
     * errorCode and errorCode2 are separate strings; neither is parsed or checked here.
     */
    private String errorCode;
    private String errorCode2;
    /**
     * Length and progress are stored as given, in whatever unit the caller uses; nothing here
     * converts them.
     */
    private long videoLength;
    private long videoProgress;

    public int getEventId() {
        return eventId;
    }

    /**
     * Any int is accepted; values outside 1 to 6 are stored unchanged.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode2() {
        return errorCode2;
    }

    public void setErrorCode2(String errorCode2) {
        this.errorCode2 = errorCode2;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public long getVideoProgress() {
        return videoProgress;
    }

    /**
     * Progress is not checked against videoLength, so it may exceed it or be negative.
     */
    public void setVideoProgress(long videoProgress) {
        this.videoProgress = videoProgress;
    }
}
