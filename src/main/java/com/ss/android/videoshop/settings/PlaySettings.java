/*
 * Holds the options one playback uses: texture reuse and layout, render mode, full-screen
 * animation timing, progress keeping and update interval, mute, loop, resolution and orientation
 * handling. Instances come from Builder, which hands its fields to a private constructor, or from
 * the shared DEFAULT_SETTINGS built once in the static block. Some fields (texture layout, render
 * mode, mute, loop, resolution, keep position) stay mutable through setters after construction.
 * DEFAULT_SETTINGS is a single static object, so changing it through those setters changes it for
 * every caller that reads it.
 */
package com.ss.android.videoshop.settings;

import android.animation.TimeInterpolator;

import com.ss.ttvideoengine.Resolution;

/**
 * 视频播放时的一些配置。
 */
public class PlaySettings {

    /**
     * 是否复用视频渲染器
     */
    private boolean reuseTexture;

    /**
     * 竖屏下是否启用全屏切换动画
     */
    private boolean portraitAnimationEnable;

    /**
     * 横屏下是否启用全屏切换动画
     */
    private boolean landscapeAnimationEnable;

    /**
     * 视频画面的布局方式
     */
    private int textureLayout;

    /**
     * 渲染方式
     */
    private int renderMode;

    /**
     * 全屏动画播放间隔
     */
    private int fullScreenAnimationInterval = 200;

    /**
     * 全屏动画interpolator
     */
    private TimeInterpolator fullScreenAnimationInterpolator;

    /**
     * 是否保留播放进度
     */
    private boolean keepPosition;

    /**
     * 播放器进度更新间隔
     */
    private int progressUpdateInterval;

    /**
     * 是否静音播放
     */
    private boolean mute;

    /**
     * 是否循环播放
     */
    private boolean loop;

    /**
     * 播放视频的分辨率
     */
    private Resolution resolution;

    /**
     * 忽略横竖屏方向旋转对播放器的影响
     */
    private boolean ignoreOrientationChange;

    /**
     * These constants are read only by the static block below; Builder keeps its own literal
     * defaults, so changing one here does not change built instances.
     */
    private static final boolean DEFAULT_KEEP_POSITION_VALUE = true;
    private static final boolean DEFAULT_MUTE_VALUE = false;
    private static final boolean DEFAULT_LOOP_VALUE = false;
    private static final Resolution DEFAULT_RESOLUTION = Resolution.Standard;

    /**
     * Unlike a built instance, this one has resolution set to Standard; ignoreOrientationChange is
     * never assigned and stays false.
     */
    public static final PlaySettings DEFAULT_SETTINGS;

    static {
        // Runs once when the class loads, before any caller can read DEFAULT_SETTINGS.
        DEFAULT_SETTINGS = new PlaySettings();
        DEFAULT_SETTINGS.reuseTexture = false;
        DEFAULT_SETTINGS.textureLayout = 0;
        // Builder uses the same texture layout 0 and render mode 1, so a fresh Builder matches
        // these two values.
        DEFAULT_SETTINGS.renderMode = 1;

        DEFAULT_SETTINGS.portraitAnimationEnable = false;
        DEFAULT_SETTINGS.landscapeAnimationEnable = false;
        DEFAULT_SETTINGS.fullScreenAnimationInterval = 200;
        DEFAULT_SETTINGS.fullScreenAnimationInterpolator = null;

        DEFAULT_SETTINGS.keepPosition = DEFAULT_KEEP_POSITION_VALUE;
        DEFAULT_SETTINGS.progressUpdateInterval = 500;
        DEFAULT_SETTINGS.mute = DEFAULT_MUTE_VALUE;
        DEFAULT_SETTINGS.loop = DEFAULT_LOOP_VALUE;
        DEFAULT_SETTINGS.resolution = DEFAULT_RESOLUTION;
    }

    /**
     * Private, so an instance exists only through the static block or Builder.build.
     */
    private PlaySettings() {

    }

    /**
     * Copies only the listed builder fields. resolution is not copied here and stays null on a
     * built instance until its setter runs.
     */
    private PlaySettings(Builder builder) {
        reuseTexture = builder.reuseTexture;
        textureLayout = builder.textureLayout;
        renderMode = builder.renderMode;

        portraitAnimationEnable = builder.portraitAnimationEnable;
        landscapeAnimationEnable = builder.landscapeAnimationEnable;

        fullScreenAnimationInterval = builder.fullScreenAnimationInterval;
        fullScreenAnimationInterpolator = builder.fullScreenAnimationInterpolator;

        keepPosition = builder.keepPosition;
        progressUpdateInterval = builder.progressUpdateInterval;
        // ignoreOrientationChange has no setter, so the value copied here is fixed for the life of
        // the instance.
        ignoreOrientationChange = builder.ignoreOrientationChange;
        mute = builder.mute;
        loop = builder.loop;
    }

    public boolean isReuseTexture() {
        return reuseTexture;
    }

    public int getTextureLayout() {
        return textureLayout;
    }

    /**
     * 设置视频画面的布局方式
     */
    public void setTextureLayout(int textureLayout) {
        // Setters write straight to this object with no copy, so calling them on DEFAULT_SETTINGS
        // alters the defaults seen by everyone.
        this.textureLayout = textureLayout;
    }

    /**
     * 设置渲染模式
     */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /**
     * 竖屏下是否启用全屏切换动画
     */
    public boolean isPortraitAnimationEnable() {
        return portraitAnimationEnable;
    }

    /**
     * 横屏下是否启用全屏切换动画
     */
    public boolean isLandscapeAnimationEnable() {
        return landscapeAnimationEnable;
    }

    public int getFullScreenAnimationInterval() {
        return fullScreenAnimationInterval;
    }

    public TimeInterpolator getFullScreenAnimationInterpolator() {
        return fullScreenAnimationInterpolator;
    }

    public int getProgressUpdateInterval() {
        return progressUpdateInterval;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * 设置静音播放
     * 默认可以在 {@link #DEFAULT_SETTINGS} 中修改作为全局默认值
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * 设置循环播放
     * 默认可以在 {@link #DEFAULT_SETTINGS} 中修改作为全局默认值
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public Resolution getResolution() {
        return resolution;
    }

    /**
     * 设置播放的视频的分辨率
     * 默认可以在 {@link #DEFAULT_SETTINGS} 中修改作为全局默认值
     */
    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public boolean isKeepPosition() {
        return keepPosition;
    }

    /**
     * 是否保存播放进度
     * 默认可以在 {@link #DEFAULT_SETTINGS} 中修改作为全局默认值
     */
    public void setKeepPosition(boolean keepPosition) {
        this.keepPosition = keepPosition;
    }

    public boolean isIgnoreOrientationChange() {
        return ignoreOrientationChange;
    }

    /**
     * The package-private fields let the enclosing constructor read them directly; the private
     * ones such as mute and loop are still visible to it because a nested class shares private
     * access with its outer class. Defaults match DEFAULT_SETTINGS except resolution, which the
     * built object leaves null.
     */
    public static class Builder {
        // 是否复用 textureView
        boolean reuseTexture = false;

        // 视频画面的布局方式
        int textureLayout = 0;

        // 渲染方式
        int renderMode = 1;

        // 竖屏下是否启用全屏切换动画
        boolean portraitAnimationEnable;

        /**
         * No initializer, so landscape animation defaults to false, as does portrait.
         */
        boolean landscapeAnimationEnable;

        // 全屏动画播放时间间隔，与时间插值器一起发挥作用
        int fullScreenAnimationInterval = 200;
        // 全屏动画 interpolator
        TimeInterpolator fullScreenAnimationInterpolator;
        // 是否保留播放进度
        boolean keepPosition = true;
        // 进度更新间隔
        int progressUpdateInterval = 500;

        private boolean rotateToFullScreenEnable;
        private boolean mute;
        private boolean loop;

        public Builder() {
        }

        /**
         * The argument is stored as is despite its name, so passing true turns texture reuse on.
         */
        public Builder reuseTexture(boolean disable) {
            this.reuseTexture = disable;
            return this;
        }

        /**
         * 视频画面的布局方式
         */
        public Builder textureLayout(int textureLayout) {
            this.textureLayout = textureLayout;
            return this;
        }

        /**
         * 渲染模式
         */
        public Builder renderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        /**
         * 竖屏下是否启用全屏切换动画
         */
        public Builder portraitAnimationEnable(boolean animationEnable) {
            this.portraitAnimationEnable = animationEnable;
            return this;
        }

        public Builder landscapeAnimationEnable(boolean animationEnable) {
            this.landscapeAnimationEnable = animationEnable;
            return this;
        }

        /**
         * Alias that forwards to fullScreenAnimationInterval, so both names set the one shared
         * interval.
         */
        @Deprecated
        public Builder portraitAnimationInterval(int interval) {
            return fullScreenAnimationInterval(interval);
        }

        public Builder fullScreenAnimationInterval(int interval) {
            this.fullScreenAnimationInterval = interval;
            return this;
        }

        /**
         * Alias forwarding to fullScreenAnimationInterpolator; passing null leaves the built
         * instance without an interpolator.
         */
        @Deprecated
        public Builder portraitAnimationInterpolator(TimeInterpolator animationEnable) {
            return fullScreenAnimationInterpolator(animationEnable);
        }

        public Builder fullScreenAnimationInterpolator(TimeInterpolator animationEnable) {
            this.fullScreenAnimationInterpolator = animationEnable;
            return this;
        }

        public Builder keepPosition(boolean keepPosition) {
            this.keepPosition = keepPosition;
            return this;
        }

        // default is false
        public Builder mute(boolean mute) {
            this.mute = mute;
            return this;
        }

        // default is false
        public Builder loop(boolean loop) {
            this.loop = loop;
            return this;
        }

        /**
         * No range check is done; the value is copied as given, and stays 500 when this is never
         * called.
         */
        public Builder progressUpdateInterval(int interval) {
            this.progressUpdateInterval = interval;
            return this;
        }


        /**
         * Declared here beside its setter; without a call it stays false in the built instance.
         */
        boolean ignoreOrientationChange;
        public Builder ignoreOrientationChange(boolean ignore) {
            this.ignoreOrientationChange = ignore;
            return this;
        }



        /**
         * Each call returns a new instance holding copies of the primitive fields and the same
         * interpolator reference, so later Builder calls do not change objects already built.
         */
        public PlaySettings build() {
            return new PlaySettings(this);
        }
    }
}
