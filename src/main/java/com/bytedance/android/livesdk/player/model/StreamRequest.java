/*
 * Bundles a stream request: a stream id, a map of headers and the player's stream type. The
 * constructor keeps the caller's headers map reference rather than a copy, so later changes to
 * that map show through.
 */
package com.bytedance.android.livesdk.player.model;

import com.bytedance.android.livesdk.player.ITTLivePlayer;

import java.util.Map;

public class StreamRequest {
    public Map<String, String> headers;
    public String streamId;
    public ITTLivePlayer.StreamType streamType;

    public StreamRequest(String streamId, Map<String, String> headers, ITTLivePlayer.StreamType streamType) {
        this.streamId = streamId;
        this.headers = headers;
        this.streamType = streamType;
    }
}
