package com.ss.android.ad.splash.core.track;

/**
 * One track url waiting to be sent: which ad (cid, log extra) it belongs to, whether its
 * placeholders still need replacing, and how many retries it has left.
 */
public class TrackUrlEntity {
    private final long cid;
    private final String logExtra;
    private final String id;
    private final String url;
    private final boolean replaceHolder;
    private final int retry;
    private final int type;

    public TrackUrlEntity(long cid, String logExtra, String id, String url, boolean replaceHolder, int retry, int type) {
        this.cid = cid;
        this.logExtra = logExtra;
        this.id = id;
        this.url = url;
        this.replaceHolder = replaceHolder;
        this.retry = retry;
        this.type = type;
    }

    public long getCid() {
        return cid;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isReplaceHolder() {
        return replaceHolder;
    }

    public int getRetry() {
        return retry;
    }

    public int getType() {
        return type;
    }
}
