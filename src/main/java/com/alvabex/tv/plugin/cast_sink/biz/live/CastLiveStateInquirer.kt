/*
 * Adapts a live cast view to the VideoStateInquirer interface so callers can query its playback
 * state. Only the started, paused, playing, released, completed and error queries read live state
 * from the held CastLiveView. Every other query returns a constant null, zero, false or empty
 * string, and prepare does nothing.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live

import android.graphics.Bitmap
import android.util.SparseArray
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoModel

/**
 * Holds no state of its own, so each state answer is read from castLiveView at call time and
 * follows the view's current flags.
 */
class CastLiveStateInquirer(
    private val castLiveView: CastLiveView
): VideoStateInquirer {

    override fun getVideoModel(): VideoModel? = null

    override fun getWatchedDuration(): Int = 0

    override fun getWatchedDurationForLastLoop(): Int = 0

    override fun getPlayConsumeMap(): Map<String?, Long?>? = null

    override fun prepare(playEntity: PlayEntity) {}

    override fun isStarted(): Boolean = castLiveView.isPlayStarted()

    override fun isPaused(): Boolean = castLiveView.isPaused()

    /**
     * Playing is answered by the view's resumed state.
     */
    override fun isPlaying(): Boolean = castLiveView.isPlayerResumed()

    /**
     * Released and completed are answered by two separate view checks, isStoppedFlag and
     * isStopped.
     */
    override fun isReleased(): Boolean = castLiveView.isStoppedFlag()

    override fun isVideoPlayCompleted(): Boolean = castLiveView.isStopped()

    override fun isFullScreening(): Boolean = false

    override fun isEnteringFullScreen(): Boolean = false

    override fun isExitingFullScreen(): Boolean = false

    override fun isError(): Boolean = castLiveView.hasPlayError()

    override fun isFullScreen(): Boolean = false

    override fun isHalfScreen(): Boolean = false

    override fun isShouldPlay(): Boolean = false

    override fun getEngineInfo(): String = ""

    override fun getCurrentVideoInfo(): VideoInfo? = null

    override fun getVideoInfos(): SparseArray<VideoInfo?>? = null

    override fun getResolution(): Resolution? = null

    /**
     * Position and duration both report 0, so any progress derived from them carries no
     * information.
     */
    override fun getCurrentPosition(): Int = 0

    override fun getDuration(): Int = 0

    override fun getHitCacheSize(): Long = 0

    override fun getDownloadSpeed(): Long = 0

    override fun getStartPlayPosition(): Long = 0

    override fun getVolume(): Float = 0F

    override fun getMaxVolume(): Float = 0F

    override fun getBitmap(width: Int, height: Int): Bitmap? = null

    override fun getBitmapMax(width: Int, height: Int, flag: Boolean): Bitmap? = null

    override fun getPlaybackParams(): PlaybackParams? = null

    override fun getResolutionCount(): Int = 0

    override fun getStringOption(key: Int): String = ""

    override fun isSystemPlayer(): Boolean = false

    override fun getPlayerType(): String = ""
}
