/*
 * Mutable holder for a start time and an end time stored as longs. It has plain getters and
 * setters and does not check that the end follows the start.
 */
package com.alvabex.tv.plugin.teenager.specific.manager;

public final class TeenagerTimeRecord {
    private long startTime;
    private long endTime;

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
