/*
 * Extends the ad log reporting callbacks with a flushLogs operation.
 */
package com.ss.android.ad.splash.core.track;

public interface AdLogFlushListener extends AdLogListener {
    void flushLogs();
}
