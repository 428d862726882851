/*
 * Callback contract for feed video playback. It extends the general playback state listener with a
 * play-by-id request and notifications for start, pause, stop and stream selection.
 */
package com.alvabex.tv.plugin.common.business.feed.control;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.playback2.PlaybackStateListener;
import com.ss.android.videoshop.context.VideoContext;

/**
 * 信息流视频播放接口
 */

public interface FeedPlaybackListener extends PlaybackStateListener {
    void playVideo(String videoId, VideoContext videoContext);

    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onStreamSelected(StreamBean streamBean);
}
