/*
 * Abstract FrameLayout base that declares the controls a live player must provide: starting and
 * stopping playback from LivePlayParams, reporting the playing LiveBean, play duration and playing
 * or loading state, muting, and clipping or rounding the surface. It declares QualityStrategy but
 * overrides none of its members here.
 */
package com.alvabex.tv.plugin.common.business.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.layer.LiveLayer2
import com.alvabex.tv.plugin.common.business.live.strategy.QualityStrategy
import com.alvabex.tv.plugin.library.common.model.LiveBean

/**
 * describe: 抽取播放器的一些核心控制
 */
abstract class LivePlayerView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), QualityStrategy {

    companion object {}

    abstract fun startLive(params: LivePlayParams)

    /**
     * 播放器和 layer 是一一对应的
     */
    abstract fun getLiveLayer(): LiveLayer2

    /**
     * Nullable, so callers must handle no LiveBean playing.
     */
    abstract fun getPlayingLiveBean(): LiveBean?

    abstract fun getCurrentPlayDuration(): Long

    abstract fun setMuted(muted: Boolean)

    abstract fun isPlaying(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun stopLive()

    abstract fun setClipSurface(clip: Int)

    abstract fun setRadiusValue(radiusValue: Float)

}
