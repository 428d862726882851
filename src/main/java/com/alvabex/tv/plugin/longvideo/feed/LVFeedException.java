package com.alvabex.tv.plugin.longvideo.feed;

/**
 * A failed page of the long-video feed; keeps the offset and the tv_server_extra token so the
 * next load resumes where the server said.
 */
public class LVFeedException extends Exception {
    private final long offset;
    private final String tvServerExtra;

    public LVFeedException(String message, long offset, String tvServerExtra) {
        super(message);
        this.offset = offset;
        this.tvServerExtra = tvServerExtra;
    }

    public long getOffset() {
        return offset;
    }

    public String getTvServerExtra() {
        return tvServerExtra;
    }
}
