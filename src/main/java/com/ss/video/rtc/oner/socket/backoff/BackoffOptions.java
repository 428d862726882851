/*
 * Holds backoff delay settings behind fluent setters that return this for chaining; the defaults
 * are 100 minimum, 10000 maximum, randomization factor 0.0 and multiplier 2.
 */
package com.ss.video.rtc.oner.socket.backoff;

public class BackoffOptions {
    private long minDelay = 100L;
    private long maxDelay = 10000L;
    private double randomizationFactor;
    /**
     * No setter exists, so the multiplier is always 2.
     */
    private int multiplier = 2;

    public BackoffOptions setMinDelay(long minDelay) {
        this.minDelay = minDelay;
        return this;
    }

    public BackoffOptions setMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
        return this;
    }

    public BackoffOptions setRandomizationFactor(double randomizationFactor) {
        this.randomizationFactor = randomizationFactor;
        return this;
    }
}
