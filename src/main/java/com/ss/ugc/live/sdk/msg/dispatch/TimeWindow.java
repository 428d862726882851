package com.ss.ugc.live.sdk.msg.dispatch;

/**
 * Start and end time of a time window.
 */
public interface TimeWindow {
    long getStartTime();

    long getEndTime();
}
