/*
 * Maps each coin task kind to a fixed log string, which getLogName returns unchanged.
 */
package com.bytedance.android.livesdkapi.coin;

public enum CoinTaskStatus {
    UNKNOWN("unknown"),
    WATCH_FIRST("duration_chest_first"),
    WATCH_DAILY("duration_chest_everyday"),
    GIFT_FIRST("send_gift_first"),
    GIFT_DAILY("send_gift_everyday");

    private final String logName;

    CoinTaskStatus(String logName) {
        this.logName = logName;
    }

    public final String getLogName() {
        return this.logName;
    }
}
