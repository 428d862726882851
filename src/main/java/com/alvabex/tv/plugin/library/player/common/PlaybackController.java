/*
 * Declares the controls a player wrapper offers: play, pause and resume, attaching video layers,
 * and setters for what to play (video id and source, VideoModel, CDN host, auth key), quality
 * choices (bitrates, definitions, resolution), start position and progress, looping and mute
 * flags, a tag, and display data such as title, subtitle, cover and poster URLs.
 */
package com.alvabex.tv.plugin.library.player.common;

import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.List;

public interface PlaybackController {
    void play();

    void pause();

    void resume();

    void addLayer(BaseVideoLayer videoLayer);

    void setVideoIdAndSource(String videoId, String source);

    void setBitrates(List<Integer> bitrates);

    void setDefinitions(List<Integer> definitions);

    void setResolution(Resolution resolution);

    void setVideoId(String videoId);

    void setCdnHost(String cdnHost);

    void setVideoModel(VideoModel videoModel);

    void setTag(Object tag);

    void setStartPosition(int playbackPosition);

    void setProgress(int progress);

    void setAuthKey(String authKey);

    void setLooping(boolean looping);

    void setMuted(boolean muted);

    void setTitle(String title);

    void setSubtitleUrl(String subtitleUrl);

    void setCoverUrl(String imgUrl);

    void setPosterUrl(String signImageUrl);
}
