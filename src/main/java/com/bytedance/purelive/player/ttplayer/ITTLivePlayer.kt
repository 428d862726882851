/*
 * Declares what a live-stream player offers: choosing a stream source and resolution, controlling
 * playback, sending video to a surface or surface holder, and turning on decode, latency and
 * integer-keyed options.
 */
package com.bytedance.purelive.player.ttplayer

import android.view.Surface
import android.view.SurfaceHolder

/**
 * A live stream player: its source, playback, output and options.
 */
interface ITTLivePlayer {
    fun setDataSource(pullStreamData: String, defaultResolution: String)

    fun start()

    fun pause()

    fun stop()

    fun release()

    fun seekTo(i: Int)

    fun setMute(z: Boolean)

    fun setSurfaceDisplay(surface: Surface?)

    fun setDisplay(holder: SurfaceHolder?)

    fun switchResolution(resolutionKey: String)

    fun setSeiOpen(z: Boolean)

    fun setHardwareDecode(bool: Boolean)

    fun setLowLatency(z: Boolean)

    fun setKey(key: String)

    fun setIntOption(key: Int, value: Int)
}
