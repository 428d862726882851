/*
 * Holds a play URL and a backup URL for one stream, both public and mutable.
 */
package com.bytedance.android.livesdk.player.model;

public class StreamToken {
    public String playUrl;
    public String backupUrl;

    public StreamToken(String playUrl, String backupUrl) {
        this.playUrl = playUrl;
        this.backupUrl = backupUrl;
    }
}
