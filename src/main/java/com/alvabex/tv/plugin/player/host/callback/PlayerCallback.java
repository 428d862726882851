/*
 * Receives changed video details, as a VideoInfo2, from the player host.
 */
package com.alvabex.tv.plugin.player.host.callback;

import com.alvabex.tv.plugin.player.host.model.VideoInfo2;

public interface PlayerCallback {
    void onVideoInfoChanged(VideoInfo2 videoInfo);
}
