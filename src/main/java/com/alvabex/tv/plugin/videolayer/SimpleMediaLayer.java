/*
 * PlaybackController calls can arrive in any order before resume. Later setter calls overwrite
 * earlier values, while addLayer appends. play and pause do not drive playback: they only switch
 * on the builder's default and extra layer groups.
 */
package com.alvabex.tv.plugin.videolayer;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.common.PlaybackController;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.List;

/**
 * A PlaybackController that records values in a VideoPlayerConfigurer.Builder. Nothing reaches the
 * media view until resume (apply). Each interface member records the builder value its callers
 * pass (for example setTitle records the tag, setProgress the render mode).
 */
public class SimpleMediaLayer implements PlaybackController {
    /**
     * One builder per controller, created in the constructor; every call changes it, and resume
     * applies its current state.
     */
    private final VideoPlayerConfigurer.Builder builder;

    @Override
    public void play() {
        // Only sets a flag; the default overlay layers are queued later, when resume applies the
        // builder.
        builder.enableDefaultLayers();
    }

    @Override
    public void pause() {
        builder.enableExtraLayers();
    }

    public SimpleMediaLayer(SimpleMediaView video) {
        builder = new VideoPlayerConfigurer.Builder(video);
    }

    @Override
    public void resume() {
        // Each resume builds a new VideoPlayerConfigurer and PlayEntity for the media view from
        // the values recorded so far, which the builder keeps for any later resume.
        builder.applyToMediaView();
    }

    @Override
    public void addLayer(BaseVideoLayer item) {

        // Appended to the builder's list without filtering duplicates; the list reaches the media
        // view at resume.
        builder.addLayer(item);
    }
    @Override
    public void setVideoId(String videoPath) {
        builder.setVideoUrl(videoPath);
    }

    @Override
    public void setVideoModel(VideoModel videoModel) {
        builder.setVideoModel(videoModel);
    }

    @Override
    public void setPosterUrl(String title) {
        builder.setTitle(title);
    }

    @Override
    public void setTitle(String tag) {
        builder.setTag(tag);
    }

    @Override
    public void setCoverUrl(String subTag) {
        builder.setSubTag(subTag);
    }

    @Override
    public void setAuthKey(String url) {
        builder.setCoverUrl(url);
    }

    @Override
    public void setMuted(boolean landscapeAnimationEnabled) {
        builder.setLandscapeAnimation(landscapeAnimationEnabled);
    }

    @Override
    public void setSubtitleUrl(String videoId) {
        builder.setVideoId(videoId);
    }

    @Override
    public void setVideoIdAndSource(String authorization, String ptoken) {
        // At resume the pair is applied only when both values are non-empty.
        builder.setAuthorization(authorization, ptoken);
    }

    @Override
    public void setCdnHost(String token) {
        // A null or empty token still reaches the entity at resume, as an empty string.
        builder.setHlsDrmToken(token);
    }

    @Override
    public void setResolution(Resolution resolution) {
        builder.setResolution(resolution);
    }

    @Override
    public void setBitrates(List<Integer> supportKeyCodes) {
        builder.setSupportKeyCodes(supportKeyCodes);
    }

    @Override
    public void setDefinitions(List<Integer> supportKeyCodes) {
        builder.setSupportLongPressKeyCodes(supportKeyCodes);
    }

    @Override
    public void setProgress(int renderMode) {
        // The builder's render mode is 1 if this is never called.
        builder.setRenderMode(renderMode);
    }

    @Override
    public void setStartPosition(int textureLayout) {
        // The builder's texture layout is 0 if this is never called.
        builder.setTextureLayout(textureLayout);
    }

    @Override
    public void setTag(Object tag) {
        // Only a StreamBean tag is kept, and it becomes the play entity's business model; any
        // other object, including null, is ignored.
        if(tag instanceof StreamBean){
            builder.setStreamBean((StreamBean)tag);
        }
    }

    @Override
    public void setLooping(boolean muted) {
        // The muted flag reaches playback only through the PlaySettings built at resume.
        builder.setMuted(muted);
    }
}
