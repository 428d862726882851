/*
 * Pairs a stream URL with its stream key as two public, mutable string fields.
 */
package com.bytedance.android.livesdk.player.model;

public class StreamInfo {
    public String streamUrl;
    public String streamKey;

    public StreamInfo(String streamUrl, String streamKey) {
        this.streamUrl = streamUrl;
        this.streamKey = streamKey;
    }
}
