// Stand-in for the video engine's buffer control: keeps the buffer limits it was given for its engine.
package com.ss.ttvideoengine;

public class EngineLoadControl {
    protected final long minBufferMs;
    protected final long maxBufferMs;
    protected final long playbackBufferMs;
    protected final long rebufferMs;
    protected final double bufferRatio;
    protected final long checkIntervalMs;
    protected final TTVideoEngine engine;

    public EngineLoadControl(long minBufferMs, long maxBufferMs, long playbackBufferMs, long rebufferMs,
                             double bufferRatio, long checkIntervalMs, TTVideoEngine engine) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.playbackBufferMs = playbackBufferMs;
        this.rebufferMs = rebufferMs;
        this.bufferRatio = bufferRatio;
        this.checkIntervalMs = checkIntervalMs;
        this.engine = engine;
    }
}
