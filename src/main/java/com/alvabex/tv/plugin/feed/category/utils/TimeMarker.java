/*
 * Holds a single timestamp where -1 means unset; both construction and reset set that value.
 */
package com.alvabex.tv.plugin.feed.category.utils;

public final class TimeMarker {
    private long timestamp;

    public TimeMarker() {
        this.timestamp = -1L;
    }

    public final void reset() {
        timestamp = -1L;
    }
}
