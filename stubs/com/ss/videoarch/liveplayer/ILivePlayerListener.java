// Stand-in for the live player's detailed listener; every callback does nothing until overridden.
package com.ss.videoarch.liveplayer;

import com.ss.videoarch.liveplayer.log.LiveError;

import org.json.JSONObject;

import java.nio.ByteBuffer;

public interface ILivePlayerListener {
    default void onPrepared() {
    }

    default void onCompletion() {
    }

    default void onError(LiveError error) {
    }

    default void onFirstFrame(boolean isFirstFrame) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onStallStart() {
    }

    default void onStallEnd() {
    }

    default void onVideoRenderStall(int stallTime) {
    }

    default void onAudioRenderStall(int stallTime) {
    }

    default void onSeiUpdate(String message) {
    }

    default void onMonitorLog(JSONObject event, String tag) {
    }

    default void onReportALog(int type, String content) {
    }

    default void onByteBufferUpdate(ByteBuffer buffer) {
    }

    default void onPlayerStateEvent() {
    }

    default void onPlayerInfoEvent() {
    }

    default void onInfoReceived(String content) {
    }

    default void onMessageReceived(String content) {
    }
}
