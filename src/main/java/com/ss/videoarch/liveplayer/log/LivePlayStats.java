/*
 * Mutable holder of counters and descriptors for one live playback, filled in by callers and
 * cleared by three reset methods of different scope. resetIntervalStats clears the smallest set,
 * and resetPlaybackStats clears per-play timing, byte and bitrate values. reset runs both, then
 * clears codec, server, error and event fields. Fields that no reset names, such as sourceUrl,
 * jitter or networkType, keep their values across every reset.
 */
package com.ss.videoarch.liveplayer.log;

import org.json.JSONArray;

public class LivePlayStats {
    public long retryCount;
    public long droppedFrames;
    public long renderTime;
    public long packetsReceived;
    public long tlsTime;
    public long firstFrameTime;
    public long openTime;
    public long dnsTime;
    public long connectTime;
    public long redirectTime;
    public long requestTime;
    public long responseTime;
    public long downloadTime;
    public long prepareTime;
    public long readyTime;
    public long seekTime;
    public long playDuration;
    public long downloadBytes;
    public long stallCount;
    public long stallTime;
    public long errorCount;
    public long lastPosition;
    public long pauseCount;
    public long resumeCount;
    public long seekCount;
    public long bufferedBytes = 0;
    public long videoBufferCount = 0;
    public long videoBufferTime = 0;
    public long audioStallCount = 0;
    public long audioStallTime = 0;
    public long videoBytes = 0;
    public long audioBytes = 0;
    public long switchCount = 0;
    public String sourceUrl = "";
    public long bitrateTotal = 0;
    public long tcpRtt = 0;
    public long packetLoss = 0;
    public long jitter = 0;
    public long dnsCount = 0;
    public long startTs = 0;
    public long endTs = 0;
    public long sessionTs = 0;
    public long heartbeatTs = 0;
    public long bytesReceived = 0;
    /**
     * The bitrate fields start at -1 rather than 0, and resetPlaybackStats puts them back to -1,
     * so a recorded 0 stays distinct from the default.
     */
    public long avgBitrate = -1;
    public long startupBitrate = -1;
    public long maxBitrate = -1;
    public long minBitrate = -1;
    public long currentBitrate = -1;
    public long targetBitrate = -1;
    public long bytesSent = 0;
    public long packetsLost = 0;
    public float frameRate = 0.0f;
    public long ttfbTime = 0;
    public int protocolType = 0;
    public long cacheHitCount = 0;
    public long cacheMissCount = 0;
    public long segmentCount = 0;
    public long segmentTime = 0;
    public long networkTime = 0;
    public long decodeTime = 0;
    public int seekType = -1;
    public long decodeCount = 0;
    public String videoCodec = "none";
    public String audioCodec = "none";
    public int audioLevel = -1;
    public int videoLevel = -1;
    public long lastBufferTs = 0;
    public long lastSeekTs = 0;
    public int formatId = -1;
    public long pingTime = 0;
    public long ipTime = 0;
    public long retryFlag = 0;
    public long bufferDuration = 0;
    public String streamFormat = "none";
    public String transportProtocol = "none";
    public String cdnVendor = "none";
    public String resolutionName = "none";
    public String serverIp = "0.0.0.0";
    public String serverHost = "";
    public int hwDecodeFlag = -1;
    public int resolution = -1;
    public int decoderType = 0;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public int renderType = -1;
    public int audioSampleRate = -1;
    public int audioChannels = -1;
    public int videoRotation = -1;
    public long bufferStartMs = -1;
    public long bufferEndMs = -1;
    public long lastStallStartMs = -1;
    public long lastStallEndMs = -1;
    public long audioRenderCount = 0;
    public long videoRenderCount = 0;
    public long audioDecodeCount = 0;
    public long videoDecodeCount = 0;
    public String lastErrorInfo = "none";
    public int lastErrorCode = -1;
    /**
     * Event arrays start as null and reset sets them back to null, so readers must handle null
     * rather than expect an empty array.
     */
    public JSONArray stallEvents = null;
    public int playerState = -1;
    public int switchFlag = 0;
    public JSONArray switchEvents = null;
    public int networkType = -1;

    /**
     * Runs the playback reset and then the interval reset; playDuration, downloadBytes and
     * switchFlag are written in both, always with the same value, so the overlap does not change
     * the result. For example, after reset avgBitrate is -1, streamFormat is none and
     * lastErrorCode is -1, while lastErrorInfo keeps its last text.
     */
    public void reset() {
        resetPlaybackStats();
        resetIntervalStats();
        renderTime = 0;
        packetsReceived = 0;
        streamFormat = "none";
        decodeCount = 0;
        videoCodec = "none";
        audioCodec = "none";
        lastErrorCode = -1;
        stallEvents = null;
        switchFlag = 0;
        switchEvents = null;
        serverIp = "0.0.0.0";
        serverHost = "";
        hwDecodeFlag = -1;
    }

    /**
     * Puts counts and times back to 0 and dimension, bitrate, render and state fields back to -1.
     * It leaves retryCount, droppedFrames and frameRate alone, since those are cleared by
     * resetIntervalStats.
     */
    public void resetPlaybackStats() {
        firstFrameTime = 0;
        openTime = 0;
        dnsTime = 0;
        connectTime = 0;
        redirectTime = 0;
        requestTime = 0;
        responseTime = 0;
        downloadTime = 0;
        prepareTime = 0;
        readyTime = 0;
        seekTime = 0;
        playDuration = 0;
        downloadBytes = 0;
        stallCount = 0;
        stallTime = 0;
        errorCount = 0;
        lastPosition = 0;
        pauseCount = 0;
        resumeCount = 0;
        segmentCount = 0;
        segmentTime = 0;
        networkTime = 0;
        decodeTime = 0;
        seekType = -1;
        seekCount = 0;
        videoBytes = 0;
        audioBytes = 0;
        switchCount = 0;
        bitrateTotal = 0;
        tcpRtt = 0;
        dnsCount = 0;
        startTs = 0;
        videoBufferTime = 0;
        audioStallTime = 0;
        endTs = 0;
        sessionTs = 0;
        heartbeatTs = 0;
        bytesReceived = 0;
        videoWidth = -1;
        videoHeight = -1;
        audioSampleRate = -1;
        avgBitrate = -1;
        startupBitrate = -1;
        maxBitrate = -1;
        minBitrate = -1;
        renderType = -1;
        currentBitrate = -1;
        targetBitrate = -1;
        playerState = -1;
        switchFlag = 0;
        bytesSent = 0;
        packetsLost = 0;
        audioChannels = -1;
        videoRotation = -1;
    }

    /**
     * Clears only retry, frame, cache, level and switch values plus playDuration and
     * downloadBytes. Session timing such as firstFrameTime and startTs stays intact, so this can
     * be called repeatedly within one play.
     */
    public void resetIntervalStats() {
        retryCount = 0;
        droppedFrames = 0;
        frameRate = 0.0f;
        cacheHitCount = 0;
        cacheMissCount = 0;
        playDuration = 0;
        downloadBytes = 0;
        audioLevel = -1;
        videoLevel = -1;
        switchFlag = 0;
    }
}
