// Stand-in for the video engine's dynamic buffer control: keeps the buffer limits and thresholds it was given.
package com.ss.ttvideoengine;

public class DynamicLoadControl extends EngineLoadControl {
    private final double lowRatio;
    private final double highRatio;
    private final long lowThresholdMs;
    private final long highThresholdMs;

    public DynamicLoadControl(long minBufferMs, long maxBufferMs, long playbackBufferMs, long rebufferMs,
                              double lowRatio, double highRatio, long lowThresholdMs, long highThresholdMs,
                              double bufferRatio, long checkIntervalMs, TTVideoEngine engine) {
        super(minBufferMs, maxBufferMs, playbackBufferMs, rebufferMs, bufferRatio, checkIntervalMs, engine);
        this.lowRatio = lowRatio;
        this.highRatio = highRatio;
        this.lowThresholdMs = lowThresholdMs;
        this.highThresholdMs = highThresholdMs;
    }
}
