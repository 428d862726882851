/*
 * Holds the options for one player session as mutable fields with defaults. The with-methods each
 * assign one field and return the same instance, so calls can be chained, as in
 * PlayerConfig().withTitle(t).withAutoPlay(false). Several fields have private setters, so outside
 * code changes them only through the matching with-method. The nullable with-methods skip null, so
 * resolution, title, subtitle and keepScreenOn keep their current values instead of becoming null.
 */
package com.alvabex.tv.plugin.library.player.common

import android.os.Bundle
import com.ss.ttvideoengine.Resolution

class PlayerConfig {
    //分辨率，不能传null
    var resolution: Resolution = Resolution.ExtremelyHigh
    //是否支持自适应码率
    var adaptiveBitrate = true
    //是否支持H265
    var hevc = false
        private set
    //是否自动播放
    var autoPlay = true
    //是否显示控制条
    var showControls = true
    //初始seekPos
    var seekPosition: Int = 0
        set(value) {
            field = value
        }
    //显示的标题
    var title: String = ""
        set(value) {
            field = value
        }
    //显示的字标题
    var subtitle: String = ""
        set(value) {
            field = value
        }
    //非短视频页
    var background = false
        private set
    //上报相关，是否上报
    var reportEnabled = false
        set(value) {
            field = value
        }
    //是否是静音模式
    var muted = false
        set(value) {
            field = value
        }
    //是否需要拖动的时候显示播放器缩略图
    var needSeekHint = false
        private set
    //是否低延迟
    var lowLatency = true
        set(value) {
            field = value
        }

    //底部进度条是否显示  默认true
    var showProgress = true
        private set
    //是否丢帧
    var dropFrames = false
        private set
    //是否需要屏幕常亮
    var keepScreenOn = true
        private set

    var loopCount: Int = 1
        private set

    //是否强制软解
    var forceSoftware = false
    //是否硬件解码
    var hardwareDecode = false
        private set
    //扩展字段，以备不时之需
    var extras: Bundle? = null
        private set
    //预加载
    var preload = false

    /**
     * A null argument leaves the current resolution in place, which keeps this non-null field
     * valid; for example, withResolution(null) on a new config keeps ExtremelyHigh.
     */
    fun withResolution(resolution: Resolution?): PlayerConfig {
        resolution?.let { this.resolution = resolution }
        return this
    }

    fun withAdaptiveBitrate(adaptive: Boolean): PlayerConfig {
        this.adaptiveBitrate = adaptive
        return this
    }

    fun withHevc(hevc: Boolean): PlayerConfig {
        this.hevc = hevc
        return this
    }

    fun withAutoPlay(autoPlay: Boolean): PlayerConfig {
        this.autoPlay = autoPlay
        return this
    }

    fun withShowControls(show: Boolean): PlayerConfig {
        this.showControls = show
        return this
    }

    fun withSeekPosition(seekPosition: Int): PlayerConfig {
        this.seekPosition = seekPosition
        return this
    }

    /**
     * Null keeps the previous title rather than clearing it, so only an empty string resets it.
     */
    fun withTitle(title: String?) : PlayerConfig {
        title?.let { this.title = title }
        return this
    }

    fun withSubtitle(subTitle: String?) : PlayerConfig {
        subTitle?.let { this.subtitle = subTitle }
        return this
    }

    fun withPreload(preload: Boolean): PlayerConfig {
        this.preload = preload
        return this
    }

    fun withReportEnabled(enabled: Boolean): PlayerConfig {
        this.reportEnabled = enabled
        return this
    }

    fun withLowLatency(lowLatency: Boolean): PlayerConfig {
        this.lowLatency = lowLatency
        return this
    }

    fun withForceSoftware(forceSoftware: Boolean): PlayerConfig {
        this.forceSoftware = forceSoftware
        return this
    }

    fun withMuted(mute: Boolean): PlayerConfig {
        this.muted = mute
        return this

    }

    fun withNeedSeekHint(need: Boolean): PlayerConfig {
        this.needSeekHint = need
        return this
    }

    /**
     * The background setter is private, so this method is the only way for callers to change the
     * flag.
     */
    fun withBackground(background: Boolean): PlayerConfig {
        this.background = background
        return this
    }

    fun withShowProgress(showProgress: Boolean): PlayerConfig {
        this.showProgress = showProgress
        return this
    }

    fun withDropFrames(dropFrames: Boolean): PlayerConfig {
        this.dropFrames = dropFrames
        return this
    }

    /**
     * This takes a nullable Boolean so an optional setting can be passed straight through; null
     * leaves the current value, which is true unless it was set before.
     */
    fun withKeepScreenOn(keepScreenOn: Boolean?): PlayerConfig {
        if (keepScreenOn != null) {
            this.keepScreenOn = keepScreenOn
        }
        return this
    }
}
