/*
 * Builds a PlayEntity with its PlaySettings, attaches it to a SimpleMediaView and adds overlay
 * layers to that view. The Builder only records values. applyToMediaView creates the outer object,
 * whose constructor puts the new entity on the view at once, then copies the recorded values onto
 * the entity and view, including bundle metadata and optional handlers. Layers gather in the
 * builder's list, mostly skipping types the view already holds, and reach the view in one
 * addLayers call at the end. Many optional values are applied only when non-null or non-empty, so
 * an unset value leaves the new entity's own default.
 */
package com.alvabex.tv.plugin.videolayer;

import android.os.Bundle;
import android.text.TextUtils;

import com.alvabex.tv.plugin.app.framework.abtest.screenguide.ScreenGuide;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.engineinfo.EngineInfoLayer;
import com.alvabex.tv.plugin.common.business.videolayer.gesture.GestureLayer;
import com.alvabex.tv.plugin.common.business.videolayer.loading.LoadingLayer;
import com.alvabex.tv.plugin.common.business.videolayer.playerror.PlayErrorLayer;
import com.alvabex.tv.plugin.common.business.videolayer.telltime.TellTimeLayer;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.videolayer.digg.DiggLayer;
import com.alvabex.tv.plugin.videolayer.event.EventLayer;
import com.alvabex.tv.plugin.videolayer.interaction.InteractionLayer;
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.videolayer.progressline.ProgressLineLayer;
import com.alvabex.tv.plugin.videolayer.reportcontent.ReportContentLayer;
import com.alvabex.tv.plugin.videolayer.resolution.ResolutionTipLayer;
import com.alvabex.tv.plugin.videolayer.resolution.Test4KGuideLayer;
import com.alvabex.tv.plugin.videolayer.starting.StartingCoverLayer;
import com.alvabex.tv.plugin.videolayer.toast.VideoToastLayer;
import com.ss.android.videoshop.api.PlaySettingsReconfigHandler;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerConfigurer {
    private SimpleMediaView mediaView;
    private PlayEntity playEntity;
    private PlaySettings playSettings;
    private Bundle extras;


    /**
     * Setting the entity on the view here means each new configurer replaces the view's previous
     * entity, even before any value is copied.
     */
    private VideoPlayerConfigurer(SimpleMediaView mediaView, PlaySettings playSettings) {
        this.mediaView = mediaView;
        this.playEntity = new PlayEntity();
        this.playSettings = playSettings;
        playEntity.setPlaySettings(playSettings);
        this.mediaView.setPlayEntity(playEntity);
    }

    /**
     * The bundle is created and attached on first use, so an entity gets no bundle when no
     * metadata is written.
     */
    private Bundle getOrCreateBundle() {
        if (extras == null) {
            extras = new Bundle();
            playEntity.setBundle(extras);
        }
        return extras;
    }

    void addLayers(List<BaseVideoLayer> layers) {
        this.mediaView.addLayers(layers);
    }

    void setVideoId(String videoId) {
        playEntity.setVideoId(videoId);
    }

    /**
     * Null strings and zero ints count as unset and are skipped; for example a null title and
     * cover, playCount 0 and duration 120 write only video_duration.
     */
    void putVideoMeta(String videoTitle, int playCount, int videoDuration, String coverUrl) {
        if (videoTitle != null)
            getOrCreateBundle().putString("video_title", videoTitle);
        if (playCount != 0)
            getOrCreateBundle().putInt("video_play_count", playCount);
        if (videoDuration != 0)
            getOrCreateBundle().putInt("video_duration", videoDuration);
        if (coverUrl != null)
            getOrCreateBundle().putString("video_cover_url", coverUrl);
    }

    void setId(int id) {
        playEntity.setId(id);
    }

    void setVideoModel(VideoModel videoModel) {
        playEntity.setVideoModel(videoModel);
    }

    void setSupportKeyCodes(List<Integer> keyCodes) {
        playEntity.setSupportKeyCodeList(keyCodes);
    }

    void setSupportLongPressKeyCodes(List<Integer> keyCodes) {
        playEntity.setSupportLongPressKeyCodeList(keyCodes);
    }

    void setReconfigHandler(PlaySettingsReconfigHandler handler) {
        mediaView.setPlaySettingsReconfigHandler(handler);
    }

    void setResolutionConfiger(Resolution resolution) {
        // The resolution is wrapped in a ResolutionPlayConfiger set on the media view, not on the
        // entity.
        mediaView.setVideoPlayConfiger(new ResolutionPlayConfiger(resolution));
    }

    void setAuthToken(String authorization, String ptoken) {
        playEntity.setAuthorization(authorization);
        playEntity.setPtoken(ptoken);
    }

    void setHlsDrmToken(String ttHlsDrmToken) {
        playEntity.setTtHlsDrmToken(ttHlsDrmToken);
    }

    void setVideoUrl(String url) {
        playEntity.setVideoUrl(url);
    }

    void setTag(String tag) {
        playEntity.setTag(tag);
    }

    void setSubTag(String subTag) {
        // A null subTag is stored as an empty string.
        playEntity.setSubTag(subTag == null ? "" : subTag);
    }

    /**
     * Every setter only stores its value and returns this for chaining; nothing touches the media
     * view until applyToMediaView.
     */
    public static class Builder {
        private SimpleMediaView mediaView;
        /**
         * Holds caller layers plus defaults queued during apply; it is not cleared afterwards, so
         * a later apply passes the same layers to the view again.
         */
        private List<BaseVideoLayer> layers = new ArrayList<>();
        private boolean withDefaultLayers = false;
        private boolean withExtraLayers = false;
        private String videoId;
        private String title;
        private int playCount = 0;
        private int duration = 0;
        private int numericId;
        private VideoModel videoModel;
        private PlaySettingsReconfigHandler reconfigHandler;
        private boolean muted;
        private List<Integer> supportKeyCodes;
        private List<Integer> supportLongPressKeyCodes;
        private Resolution resolution;
        private String coverUrl;
        private String authorization;
        private String ptoken;
        private String hlsDrmToken;
        /**
         * Defaults are landscape animation on, render mode 1, texture layout 0 and not muted;
         * createPlaySettings reads them at apply.
         */
        private boolean landscapeAnimationEnabled = true;
        private int renderMode = 1; // default mode
        private String videoUrl;
        private String tag;
        private String subTag;
        private int textureLayout = 0;
        private StreamBean streamBean;
        /**
         * Set by each applyToMediaView to the configurer it has just built.
         */
        private VideoPlayerConfigurer configurer;

        public Builder(SimpleMediaView mediaView) {
            this.mediaView = mediaView;
        }

        public Builder addLayer(BaseVideoLayer layer) {
            layers.add(layer);
            return this;
        }

        public Builder setStreamBean(StreamBean streamBean) {
            this.streamBean = streamBean;
            return this;
        }

        public Builder setLandscapeAnimation(boolean landscapeAnimationEnabled) {
            this.landscapeAnimationEnabled = landscapeAnimationEnabled;
            return this;
        }

        public Builder enableDefaultLayers() {
            withDefaultLayers = true;
            return this;
        }

        public Builder enableExtraLayers() {
            withExtraLayers = true;
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setVideoModel(VideoModel videoModel) {
            this.videoModel = videoModel;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setResolution(Resolution resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder setSupportKeyCodes(List<Integer> supportKeyCodes) {
            this.supportKeyCodes = supportKeyCodes;
            return this;
        }

        public Builder setSupportLongPressKeyCodes(List<Integer> supportLongPressKeyCodes) {
            this.supportLongPressKeyCodes = supportLongPressKeyCodes;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSubTag(String subTag) {
            this.subTag = subTag;
            return this;
        }

        public Builder setTextureLayout(int textureLayout) {
            this.textureLayout = textureLayout;
            return this;
        }

        public Builder setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setAuthorization(String authorization, String ptoken) {
            this.authorization = authorization;
            this.ptoken = ptoken;
            return this;
        }

        public Builder setHlsDrmToken(String ttHlsDrmToken) {
            this.hlsDrmToken = ttHlsDrmToken;
            return this;
        }

        private void addExtraLayers() {
        }

        public void applyToMediaView() {
            // Without a media view nothing is built and every recorded value goes unused.
            if (mediaView == null) {
                return;
            }
            this.configurer = new VideoPlayerConfigurer(mediaView, createPlaySettings());
            // The stream bean, possibly null, becomes the entity's business model.
            configurer.playEntity.setBusinessModel(streamBean);
            configurer.setVideoId(videoId);
            configurer.putVideoMeta(title, playCount, duration, coverUrl);
            configurer.setId(numericId);
            addEventLayerIfAbsent(); //播放事件回调
            // The engine-info layer follows a local setting. When it is on, one is queued if the
            // view lacks it. When off, it is removed from the view and every queued
            // EngineInfoLayer is dropped, walking backwards so a removal does not shift indices
            // not yet visited.
            if (PlayerLocalDefaultSettings.isEngineInfoShow()) {
                if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal()) == null)
                    layers.add(new EngineInfoLayer());
            } else {
                if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal()) != null)
                    mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal());
                for (int i = layers.size() - 1; i >= 0; i--) {
                    if (layers.get(i) instanceof EngineInfoLayer)
                        layers.remove(i);
                }
            }

            // Default overlays are queued only after enableDefaultLayers has been called, for
            // example through SimpleMediaLayer.play.
            if (withDefaultLayers) {
                addDefaultOverlayLayers();
            }

            if (withExtraLayers) {
                addExtraLayers();
            }

            // The handler, model, key lists and resolution are applied only when set, so a null
            // keeps the view's current handler or the new entity's default.
            if (reconfigHandler != null) {
                configurer.setReconfigHandler(reconfigHandler);
            }

            if (videoModel != null) {
                configurer.setVideoModel(videoModel);
            }

            if (supportKeyCodes != null) {
                configurer.setSupportKeyCodes(supportKeyCodes);
            }

            if (supportLongPressKeyCodes != null) {
                configurer.setSupportLongPressKeyCodes(supportLongPressKeyCodes);
            }

            if (resolution != null) {
                configurer.setResolutionConfiger(resolution);
            }

            // Authorization needs both parts non-empty; if either is missing, neither is set.
            if (!TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(ptoken)) {
                configurer.setAuthToken(authorization, ptoken);
            }

            // Unlike the other strings, the DRM token is always written, as an empty string when
            // unset.
            if (!TextUtils.isEmpty(hlsDrmToken)) {
                configurer.setHlsDrmToken(hlsDrmToken);
            } else {
                configurer.setHlsDrmToken("");
            }

            if (!TextUtils.isEmpty(videoUrl)) {
                configurer.setVideoUrl(videoUrl);
            }

            if (!TextUtils.isEmpty(tag)) {
                configurer.setTag(tag);
            }

            if (!TextUtils.isEmpty(subTag)) {
                configurer.setSubTag(subTag);
            }
            // Queued layers reach the view last, after the entity and its settings are in place.
            configurer.addLayers(layers);
        }

        /**
         * Presence is checked on the media view only; layers already waiting in the pending list
         * are not consulted.
         */
        private void addEventLayerIfAbsent() {
            BaseVideoLayer baseVideoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal());
            if (baseVideoLayer == null) {
                layers.add(new EventLayer());
            }
        }

        private void addDefaultOverlayLayers() {
            // The interaction layer is skipped only when the screen guide should show and the
            // OK-panel setting is on; otherwise it is queued if the view lacks one.
            if (!ScreenGuide.shouldShowGuide() || !PluginSettings.inst().mEnableOkPanel.enable()) {
                BaseVideoLayer tmpLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal());
                if (tmpLayer == null)
                    layers.add(new InteractionLayer());
            }
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal()) == null) {
                layers.add(new StartingCoverLayer());
            }
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal()) == null) {
                // The login sticker comes from LoginService, which is looked up only when the view
                // lacks that layer type.
                LoginService loginService = PluginServiceLocator.obtainService(LoginService.class);
                layers.add(loginService.getVideoLayer());
            }
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal()) == null) {
                layers.add(new PlayControlLayer());
            }
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_LIKE.ordinal()) == null) {
                layers.add(new DiggLayer());
            }
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_CHANGE_RESOLUTION_TIP.ordinal()) == null) {
                layers.add(new ResolutionTipLayer());
            }
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal()) == null) {
                layers.add(new PlayErrorLayer());
            }
            // The loading layer is left out entirely when ChannelUtils reports it disabled.
            if (!ChannelUtils.isLoadingLayerDisabled()){
                if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_LOADING.ordinal()) == null) {
                    layers.add(new LoadingLayer());
                }
            }
            // No progress line for immersive page playback; a null stream bean counts as not
            // immersive.
            if (streamBean == null || !streamBean.isImmersivePagePlay()) {
                if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal()) == null) {
                    layers.add(new ProgressLineLayer());
                }
            }

            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_TELL_TIME.ordinal()) == null) {
                // The time layer is skipped when the settings report a lower device.
                if(!PlayerLocalDefaultSettings.isLowerDevice()){
                    layers.add(new TellTimeLayer());
                }
            }

            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_VIDEO_SHOW_COMMON_TOAST.ordinal()) == null) {
                layers.add(new VideoToastLayer());
            }
            // With the layer-opt setting on, the gesture layer is queued only when
            // ChannelUtils.isGiantApk() is true; with it off, it is always queued. Both cases
            // still require the view to have none.
            BaseVideoLayer tmpLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_GESTURE.ordinal());
            if (PluginSettings.inst().mLayerOpt.enable()) {
                if (ChannelUtils.isGiantApk()) {
                    if (tmpLayer == null) {
                        layers.add(new GestureLayer());
                    }
                }
            } else {
                if (tmpLayer == null) {
                    layers.add(new GestureLayer());
                }
            }

            // These two layers are queued whenever their settings are on, without first checking
            // the view.
            if (PluginSettings.inst().mShowReportContent.enable()) {
                layers.add(new ReportContentLayer());
            }
            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                layers.add(new Test4KGuideLayer());
            }
        }

        /**
         * Mute, render mode, texture layout and landscape animation come from builder fields; the
         * 300 full-screen animation interval and ignoring orientation changes are fixed.
         */
        private PlaySettings createPlaySettings() {
            PlaySettings.Builder builder = new PlaySettings.Builder();
            builder.mute(muted);
            builder.renderMode(renderMode)
                    .textureLayout(textureLayout);
            return builder
                    .landscapeAnimationEnable(landscapeAnimationEnabled)
                    .fullScreenAnimationInterval(300)
                    .ignoreOrientationChange(true)
                    .build();
        }
    }
}
