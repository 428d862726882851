/*
 * Adapts an IPlayControl to the VideoControllerCategory contract so the shared controller can
 * drive it, and turns the control's status, progress and error callbacks into IVideoPlayListener
 * events. play2 either resumes the entity already loaded or sets a fresh path, player type and
 * observer. The observer's prepared callback then starts playback, reapplies speed and seeks to a
 * start position taken from startTime, saved progress or the entity. Flags such as hasPrepared,
 * hasCompleted, lastIsSeek, startTime and mPreviewTime are written both by caller methods and by
 * observer callbacks. Listener events are routed through handleMainHandler so they run on the main
 * thread, and many engine setters such as setSurface and setMute are no-ops.
 */
package com.ss.android.videoshop.controller

import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.Surface
import android.view.SurfaceHolder

import com.bytedance.common.utility.Logger
import com.ss.android.videoshop.api.IPlayUrlConstructor
import com.ss.android.videoshop.api.IVideoEngineFactory
import com.ss.android.videoshop.api.IVideoPlayConfiger
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.stub.SimpleVideoPlayConfiger
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.log.VideoLogger
import com.ss.android.videoshop.pref.VideoPref
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.MaskInfoListener
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.net.TTVNetClient
import com.nornezo.sdk2third.play.intf.IPlayControl
import com.nornezo.sdk2third.play.intf.IPlayerListener

/**
 * videoController supplies the state inquirer sent with every listener event and the video context
 * that handleMainHandler posts to when called off the main thread.
 */
class WasuVideoControllerCategory(private val videoController: VideoControllerCategory.IVideoController):VideoControllerCategory {

    val TAG = "WasuVideoControllerCategory"

    private var videoPlayConfiger: IVideoPlayConfiger? = null

    /**
     * When true, play2 asks videoPlayConfiger whether the current network type should block a
     * fresh start.
     */
    private var tryToInterceptPlay: Boolean = false
    private var playerEntity: PlayEntity? = null
    /**
     * Forces play2 past its resume branch so a new definition reaches setVideoPath; it is cleared
     * once the path has been set.
     */
    private var needChangeResolution: Boolean = false
    /**
     * Entity last handed to setVideoPath by play2; if it equals playerEntity, play2 resumes
     * instead of reloading, and release clears it so the next play2 reloads.
     */
    private var lastPlayEntity: PlayEntity? = null
    /**
     * Starts true, so a release before any play2 returns early; play2 sets it false in both
     * branches.
     */
    private var hasReleased: Boolean = true
    /**
     * Read from a bundle flag in setPlayEntity; it selects which early-return check release
     * applies.
     */
    private var releaseWithoutStop: Boolean = false
    /**
     * Set by the seeking state and consumed by the next playing state, which then saves progress
     * instead of reporting onVideoPlay; the paused state clears it.
     */
    private var lastIsSeek: Boolean = false
    private var mPlayerType: Int = 0
    /**
     * Assigned from outside; while it is null every control call is skipped and queries fall back
     * to 0, false or null.
     */
    var wasuPlayControl: IPlayControl?=null
    internal var videoPlayListener: IVideoPlayListener? = null
    internal var playbackParams: PlaybackParams? = null
    /**
     * Position in ms sought after prepare; 0 means fall back to saved progress, then to the
     * entity's start position.
     */
    internal var startTime:Int = 0
    /**
     * Gates setPlaybackParams so speed is only pushed to the control after the prepared state has
     * been seen.
     */
    internal var hasPrepared = false
    private var hasCompleted = false
    /**
     * Caps getDuration: onPreView sets it, onFreePlay lifts it to Int.MAX_VALUE and reset puts it
     * back to 0.
     */
    private var mPreviewTime = 0

    init {
        // Default configer used for play interception until setVideoPlayConfiger replaces it;
        // passing null there turns interception off.
        videoPlayConfiger=SimpleVideoPlayConfiger()
    }

    /**
     * Registered with the control on each fresh start in play2 and removed in release; work that
     * touches the listener goes through handleMainHandler because these callbacks may arrive off
     * the main thread.
     */
    private var wasuPlayerListener:IPlayerListener =object: IPlayerListener{
        // Treated like completion, but startTime is set to 1 rather than 0, so the next prepared
        // callback skips both fallbacks and seeks to 1 ms.
        override fun onPlayLimit() {

            Logger.i(TAG, "onPlayLimit, + ${getCurrentPosition()}")
            handleMainHandler {
                hasCompleted = true
                videoPlayListener?.onVideoPreCompleted(videoController.getVideoStateInquirer(), playerEntity)
                videoPlayListener?.onVideoCompleted(videoController.getVideoStateInquirer(), playerEntity)
                setStartTime(1)
            }
        }

        // The control's string error code and message are folded into one text, and the Error is
        // built with a numeric code of 0.
        override fun onError(iPlayControl: IPlayControl, errorCode: String, msg: String) {
                handleMainHandler {
                    Logger.e(
                        TAG, "errorCode:${errorCode}," +
                                "msg:${msg}"
                    )
                    videoPlayListener?.onError(
                        videoController.getVideoStateInquirer(), playerEntity,
                        com.ss.ttvideoengine.utils.Error(
                            "wasusdk",
                            0,
                            "errorCode:${errorCode}," +
                                    "msg:${msg}"
                        )
                    )
                }

        }

        // Forwards the control's own duration, which is not capped by mPreviewTime as getDuration
        // is.
        override fun onProgress(iPlayControl: IPlayControl, positon: Int, duration: Int, buffingPercent: Int) {
                handleMainHandler {
                    videoPlayListener?.onProgressUpdate(
                        videoController.getVideoStateInquirer(),
                        playerEntity,
                        positon,
                        duration
                    )
                    videoPlayListener?.onBufferingUpdate(
                        videoController.getVideoStateInquirer(),
                        playerEntity,
                        buffingPercent
                    )
                }

        }

        override fun onInfo(iPlayControl: IPlayControl, what: Int, extra: Int) {

        }

        // Lifting the cap to Int.MAX_VALUE makes getDuration return the control's full duration.
        override fun onFreePlay(iPlayControl: IPlayControl) {
            mPreviewTime = Integer.MAX_VALUE
            Logger.i(TAG, "onFreePlay")
        }

        override fun onPreView(iPlayControl: IPlayControl, previewTime: Long) {

            // Example: a preview of 60000 ms on an 1800000 ms video makes getDuration report
            // 60000.
            mPreviewTime = previewTime.toInt()
            Logger.i(TAG, "onPreView, previewTime= $previewTime, duration= ${iPlayControl.duration}")
        }

        // State codes are named by the comments on each branch; codes with no branch are only
        // logged.
        override fun onStatusChanged(iPlayControl: IPlayControl, state: Int) {
            Logger.i(TAG,"onStatusChanged:${state} ")
            when (state) {
                // prepared
                3 -> {
                    Logger.i(TAG, "start()")
                    hasCompleted = false
                    hasPrepared = true
                    // When paused at prepare time, start, speed, events and the start seek are all
                    // skipped, but hasPrepared is already true, so a later setPlaybackParams still
                    // reaches the control.
                    if (isPaused()){
                        Logger.i(
                            TAG,
                            "STATE_PREPARED isPaused = true return")
                        return
                    }
                    wasuPlayControl?.start()
                    // Speed stored by setPlaybackParams before prepare was only kept in
                    // playbackParams, so it is applied here; a null value falls back to 1.
                    wasuPlayControl?.setPlaySpeed(playbackParams?.speed ?: 1f)
                    Logger.i(
                        TAG,
                        "STATE_PREPARED setPlaySpeed 倍速:${playbackParams?.speed}"
                    )
                    handleMainHandler {
                        videoPlayListener?.onEnginePlayStart(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                        videoPlayListener?.onRenderStart(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                    }

                    // Order of start positions: an explicit startTime, then saved progress for the
                    // videoId, then the entity's startPosition. Example: startTime 0 and saved
                    // 45000 seeks to 45000; with no saved value and startPosition 0, no seek is
                    // made.
                    if (startTime == 0) {
                        VideoPref.tryGetVideoProgress(playerEntity?.videoId, false)?.let {
                            startTime = it.toInt()
                        }
                    }

                    if (startTime == 0) {
                        startTime = playerEntity?.startPosition?.toInt() ?: 0
                    }

                    if (startTime != 0) {
                        wasuPlayControl?.seekTo(startTime)
                    }
                }
                // paused
                7 -> {
                    handleMainHandler {
                        videoPlayListener?.onVideoPause(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                        lastIsSeek = false
                    }
                }
                // seek completed
                11 -> {
                    handleMainHandler {
                        videoPlayListener?.onVideoSeekComplete(
                            videoController.getVideoStateInquirer(),
                            playerEntity, true
                        )
                    }
                }
                // buffering started
                4 -> {
                    handleMainHandler {
                        videoPlayListener?.onBufferStart(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                    }
                }
                // buffering ended
                5 -> {
                    handleMainHandler {
                        videoPlayListener?.onBufferEnd(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                    }
                }
                // playing
                6 -> {
                    handleMainHandler {
                        videoPlayListener?.onEnginePlayStart(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                        // A playing state after a seek stores the new position instead of
                        // reporting a fresh play.
                        if (lastIsSeek) {
                            lastIsSeek = false
                            saveVideoProgress()
                        } else {
                            videoPlayListener?.onVideoPlay(
                                videoController.getVideoStateInquirer(),
                                playerEntity
                            )
                        }
                    }
                }
                // seeking
                10 -> {
                    handleMainHandler {
                        lastIsSeek = true
                    }
                }
                // completed
                9 -> {
                    handleMainHandler {
                        hasCompleted = true
                        videoPlayListener?.onVideoPreCompleted(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                        videoPlayListener?.onVideoCompleted(
                            videoController.getVideoStateInquirer(),
                            playerEntity
                        )
                        // The stored position is dropped so the next start of this video does not
                        // resume at its end.
                        VideoPref.popVideoPos(playerEntity?.getVideoId())
                    }
                    // These run at once on the callback thread, before the posted completion block
                    // if that block was queued.
                    setStartTime(0)
                    reset()
                }
            }
        }
    }

    /**
     * Sets the path without registering the observer or recording lastPlayEntity; a non-numeric
     * definition becomes 0.
     */
    override fun prepare(playEntity: PlayEntity) {
        playerEntity = playEntity
        System.out.println(TAG+"videoUrl="+playEntity.videoUrl)
        hasPrepared = false
        wasuPlayControl?.setVideoPath(playEntity.videoUrl, playEntity.definition.toLongOrNull()?:0L)
    }

    /**
     * Stores the chosen rate as the entity's definition, saves progress and zeroes startTime so
     * the prepared callback resumes from that saved progress. Example: ExtremelyHigh becomes
     * "2000000". needChangeResolution makes play2 reload with it.
     */
    override fun setResolution(resolution: Resolution?, resolutionFlag: Boolean) {
        val changeResolutionToClarity = changeResolutionToClarity(resolution)
        playerEntity?.setDefinition(changeResolutionToClarity.toString())
        saveVideoProgress()
        videoPlayListener?.onResolutionChanged(
            videoController.getVideoStateInquirer(),
            playerEntity,
            resolution,
            resolutionFlag
        )
        needChangeResolution = true
        startTime=0
        play2()
    }


    /**
     * Skipped after completion, at position 0, with no entity or with an empty videoId.
     */
    internal fun saveVideoProgress() {
        if (!isCompleted()) {
            val currentPlayTime = getCurrentPosition().toLong()
            if (currentPlayTime > 0 && playerEntity != null) {
                if (!TextUtils.isEmpty(playerEntity?.videoId)) {
                    VideoPref.pushVideoProgress(playerEntity?.videoId, currentPlayTime, false)
                }
            }
        }
    }

    /**
     * startTime and the speed and preview state are reset even when one of the early returns below
     * is taken.
     */
    override fun release() {
        setStartTime(0)
        reset()
        if (hasReleased) {
            return
        }
        if (!releaseWithoutStop && isReleased()) {
            return
        }
        if (releaseWithoutStop && isReleased() && !isStopped()) {
            return
        }
        // Progress is saved here, before stopPlayback, while the control still reports the current
        // position.
        beforeReleaseOrStop(true)
        wasuPlayControl?.stopPlayback()
        hasReleased = true
        lastPlayEntity = null
        videoPlayListener?.onVideoReleased(videoController.getVideoStateInquirer(), playerEntity)
        wasuPlayControl?.removeObserver(wasuPlayerListener)

    }

    /**
     * Sends the pre-release event first, then stores the position unless playback has completed.
     */
    private fun beforeReleaseOrStop(isRelease: Boolean) {
        videoPlayListener?.onVideoPreRelease(videoController.getVideoStateInquirer(), playerEntity)

        if (!isCompleted()) {
            saveVideoProgress()
            val curPlayTime = getCurrentPosition().toLong()
            VideoLogger.d(TAG, "Release Vid:${playerEntity?.videoId} Push Pos:$curPlayTime")
        }
    }

    override fun cleanSurfaceHolder() {

    }

   /**
    * play2 calls this with the player type read from the entity bundle; getPlayerType returns the
    * stored value as text.
    */
   fun setPlayerType(type: Int) {
        Logger.i(TAG, "setPlayerType = $type")
        mPlayerType = type
        wasuPlayControl?.setPlayerType(type)
    }

    override fun getPlayerType(): String {
        return mPlayerType.toString()
    }

    override fun getPlayConsumeMap(): MutableMap<String, Long>? {
        return null
    }

    override fun getDownloadSpeed(): Long {
        return 0
    }

    override fun getHitCacheSize(): Long {
        return 0
    }

    override fun getEngineInfo(): String {
        return ""
    }

    override fun stop() {
        release()
    }

    override fun isReleased(): Boolean {
        return hasReleased
    }

    override fun isRealReleased(): Boolean {
        return isReleased()
    }

    override fun getCodecType(): String {
        return ""
    }

    override fun isVideoPlayCompleted(): Boolean {
        return hasCompleted
    }

    override fun isCompleted(): Boolean {
        return hasCompleted
    }

    override fun isSystemPlayer(): Boolean {
        // True only when the bundle's player type is 2; a missing entity compares null with 2 and
        // yields false.
        return playerEntity?.bundle?.getInt("wasu_video_player_type", 1) == 2
    }

    override fun setShouldMarkPushTime(shouldMark: Boolean) {

    }

    override fun getStringOption(key: Int): String? {
        return null
    }

    override fun isShouldPlay(): Boolean {
        // Reports whether the control has started, not whether a play request is pending.
        return wasuPlayControl?.isStarted?:false
    }

    override fun setSurfaceHolder(holder: SurfaceHolder?) {

    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
    }

    override fun getVolume(): Float {
        return 0f
    }

    /**
     * The smaller of the preview cap and the control's duration, so it reads 0 until onPreView or
     * onFreePlay has set the cap.
     */
    override fun getDuration(): Int {
        val min = Math.min(mPreviewTime, wasuPlayControl?.duration ?: 0)
        return min
    }

    override fun isError(): Boolean {
        return false
    }

    override fun setEngineOption(key: Int, value: Any?) {

    }

    override fun setMaskInfoLisenter(listener: MaskInfoListener?) {

    }

    override fun setVideoEngineFactory(factory: IVideoEngineFactory?) {

    }

    override fun setUseCurrentPlaybackTimeAsync(useAsync: Boolean) {
    }

    override fun setRenderMode(renderMode: Int) {

    }

    override fun setSurface(surface: Surface?) {

    }

    override fun setTtvNetClient(client: TTVNetClient?) {

    }

    override fun setRememberVideoPosition(remember: Boolean) {

    }

    override fun getVideoModel(): VideoModel? {
        return null
    }

    override fun setPrepareSurfaceHolder(holder: SurfaceHolder?) {

    }

    override fun setMute(mute: Boolean) {

    }

    override fun setNeedRefreshSurface(needRefresh: Boolean) {

    }

    override fun isNeedRefreshSurface(): Boolean {
        return false
    }

    override fun setPlayUrlConstructor(constructor: IPlayUrlConstructor?) {

    }

    override fun getWatchedDurationForLastLoop(): Int {
        return 0
    }

    override fun setLoop(loop: Boolean) {

    }

    override fun getWatchedDuration(): Int {
        return 1
    }

    override fun getMaxVolume(): Float {
        return 0f
    }

    override fun play() {
        play2()
    }

    override fun play2() {
        // Resume branch: the same entity is loaded, not released, not completed and no resolution
        // change is pending, so starting the control is enough.
        if (lastPlayEntity != null && lastPlayEntity == playerEntity && !isReleased() && !hasCompleted && !needChangeResolution) {
            wasuPlayControl?.start()
            if (hasReleased) {
                handleMainHandler {
                    videoPlayListener?.onRenderStart(
                        videoController.getVideoStateInquirer(),
                        playerEntity
                    )
                }
            }
        } else {

            // An intercepted play returns here, before the flags at the end are touched.
            if (tryToInterceptPlay && videoPlayConfiger != null && videoPlayConfiger != null && videoPlayConfiger!!.interceptPlay(VideoContext.getNetworkType())) {
                return
            }

            // Player type defaults to 1 when the bundle has no entry and must be set before the
            // path is given to the control.
            var type = playerEntity?.bundle?.getInt("wasu_video_player_type", 1) ?: 1
            setPlayerType(type)

            this.videoPlayListener?.onEngineInitPlay(
                this.videoController.getVideoStateInquirer(),
                playerEntity
            )
            System.out.println(TAG+"videoUrl="+playerEntity?.videoUrl)
            hasPrepared = false
            wasuPlayControl?.setVideoPath(playerEntity?.videoUrl, playerEntity?.definition?.toLongOrNull() ?:0L)
            needChangeResolution = false
            // The observer is added on every fresh start and removed only in release.
            wasuPlayControl?.addObserver(wasuPlayerListener)

            lastPlayEntity = playerEntity
        }

        // Both branches mark the controller as live and not completed.
        hasReleased = false
        hasCompleted = false
    }

    override fun isPlaying(): Boolean {
        val isPlaying: Boolean = wasuPlayControl?.isPlaying ?: false
        Logger.i(TAG, "isPlaying = $isPlaying")
        return isPlaying
    }

    override fun isPaused(): Boolean {
        return wasuPlayControl?.isPaused ?: false
    }

    override fun isStopped(): Boolean {
        return wasuPlayControl?.isStoped?:false
    }

    override fun isStarted(): Boolean {
        return wasuPlayControl?.isStarted?:false
    }

    override fun getCurrentPosition(): Int {
        return wasuPlayControl?.currentPosition ?: 0
    }

    /**
     * The value is always stored; it is pushed to the control only after prepare, and any
     * exception from the control is logged rather than thrown.
     */
    override fun setPlaybackParams(playbackParams: PlaybackParams?) {
        Logger
            .i(TAG, "setPlaySpeed 倍速:${playbackParams?.speed}")
        this.playbackParams = playbackParams

        try {
            if (hasPrepared){
                wasuPlayControl?.setPlaySpeed(playbackParams?.speed ?: 1f)

            }
        }catch (e:Exception){
            Logger.e(TAG,"不支持倍速,"+e)
        }
    }

    override fun getPlaybackParams(): PlaybackParams? {
        return null
    }

    override fun pause() {
        wasuPlayControl?.pause()
    }

    /**
     * The seek-start event is posted before the control seeks; msec is narrowed with toInt, so
     * values above Int.MAX_VALUE wrap.
     */
    override fun seekTo(msec: Long) {
        Logger.i(TAG, "seekTo,"+msec)
        handleMainHandler {
            this.videoPlayListener?.onVideoSeekStart(
                this.videoController.getVideoStateInquirer(),
                this.playerEntity,
                msec
            )
        }
        wasuPlayControl?.seekTo(msec.toInt())
    }

    /**
     * The prepared callback reads this; 0 lets it fall back to saved progress or the entity's
     * start position.
     */
    override fun setStartTime(startTime: Int) {
        Logger.i(TAG,StringBuilder().append("setStartTime=").append(startTime).toString())
        this.startTime=startTime
    }

    override fun getStartPlayPosition(): Long {
        return startTime.toLong()
    }

    override fun setVideoPlayConfiger(videoPlayConfiger: IVideoPlayConfiger?) {
        this.videoPlayConfiger=videoPlayConfiger
    }

    /**
     * A null entity leaves releaseWithoutStop unchanged.
     */
    override fun setPlayEntity(playerEntity: PlayEntity?) {
        this.playerEntity=playerEntity
        playerEntity?.apply {
            releaseWithoutStop = this.bundle.getBoolean("release_bug_fix", false)
        }
    }

    override fun setTryToInterceptPlay(tryToInterceptPlay: Boolean) {
        this.tryToInterceptPlay=tryToInterceptPlay
    }

    /**
     * Each rate map key becomes a VideoInfo whose resolution and label come from the value's
     * range, and the entry is stored under the value as an Int. Example: value 2000000 gives
     * ExtremelyHigh, "1080p" and key 2000000; 1500000 falls between ranges and gives SuperHigh,
     * "720p".
     */
    override fun getVideoInfos(): SparseArray<VideoInfo>? {
        val rateMap = wasuPlayControl?.rateMap
        var videoInfoArray: SparseArray<VideoInfo> = SparseArray()

        rateMap?.let {
            for ((key, value) in it) {
                val videoInfo = VideoInfo(key)
                var definition: String
                var resolution: Resolution
                when (value) {
                    in Q_720_Lower..Q_720_Upper -> {
                        resolution = Resolution.SuperHigh
                        definition = "720p"
                    }
                    in Q_1080P_Lower..Q_1080P_Upper -> {
                        resolution = Resolution.ExtremelyHigh
                        definition = "1080p"
                    }
                    in Q_2k_Lower..Q_2k_Upper -> {
                        resolution = Resolution.ExtremelyHighPlus
                        definition = "1080p+"
                    }
                    in Q_4K_Lower..Q_4K_Upper -> {
                        resolution = Resolution.FourK
                        definition = "4k"
                    }
                    else -> {
                        resolution = Resolution.SuperHigh
                        definition = "720p"
                    }
                }
                videoInfo.setResolution(resolution)
                videoInfo.mDefinition = definition
                videoInfoArray.append(value.toInt(), videoInfo)
            }
        }

        return videoInfoArray
    }

    /**
     * Only the first entry of the current rate map is checked; no control, an empty map or an
     * out-of-range value all give SuperHigh.
     */
    override fun getResolution(): Resolution? {
        if (wasuPlayControl == null) return Resolution.SuperHigh
        val rateMap = wasuPlayControl?.getCurrectRateMap()
        rateMap?.entries?.iterator()?.let {
            if (it.hasNext()) {
                val next: Long = it.next().value
                return when (next) {
                    in Q_720_Lower..Q_720_Upper -> Resolution.SuperHigh
                    in Q_1080P_Lower..Q_1080P_Upper -> Resolution.ExtremelyHigh
                    in Q_2k_Lower..Q_2k_Upper -> Resolution.ExtremelyHighPlus
                    in Q_4K_Lower..Q_4K_Upper -> Resolution.FourK
                    else -> Resolution.SuperHigh
                }
            }
        }

        return Resolution.SuperHigh
    }

    override fun getResolutionCount(): Int {
        // Counts every entry of the full rate map, in or out of the known ranges.
        if (wasuPlayControl == null) return 0
        val rateMap = wasuPlayControl?.rateMap
        return rateMap?.size ?: 0
    }

    override fun setVideoPlayListener(videoPlayListener: IVideoPlayListener?) {
        this.videoPlayListener=videoPlayListener
    }

    /**
     * The ranges are inclusive and leave gaps between them; each RATE value lies inside its own
     * range, so a rate from changeResolutionToClarity maps back to the same Resolution in
     * getResolution and getVideoInfos.
     */
    companion object {
        val Q_720_Lower: Long = 950000
        val Q_720_Upper: Long = 1350000
        val Q_720_RATE: Long = 1000000
        val Q_1080P_Lower: Long = 1700000
        val Q_1080P_Upper: Long = 2100000
        val Q_1080_RATE: Long = 2000000
        val Q_2k_Lower: Long = 3500000
        val Q_2k_Upper: Long = 4500000
        val Q_2k_RATE: Long = 4000000
        val Q_4K_Lower: Long = 8000000
        val Q_4K_Upper: Long = 10000000
        val Q_4K_RATE: Long = 9000000

        /**
         * A null or unlisted resolution falls back to the lowest rate, 1000000, the same fallback
         * the range checks use.
         */
        fun changeResolutionToClarity(resolution: Resolution?): Long {
            return if (resolution == null) {
                Q_720_RATE
            } else {
                when (resolution) {
                    Resolution.SuperHigh -> Q_720_RATE
                    Resolution.ExtremelyHigh -> Q_1080_RATE
                    Resolution.ExtremelyHighPlus -> Q_2k_RATE
                    Resolution.FourK -> Q_4K_RATE
                    else -> Q_720_RATE
                }
            }
        }
    }

    /**
     * Called on completion and on release so speed and the preview cap do not carry over to the
     * next video.
     */
    internal fun reset(){
        playbackParams=null
        mPreviewTime=0
    }

    // Runs directly on the main thread, otherwise posts to the video context.
    internal fun handleMainHandler(function: () -> Unit) {
        // When the block is posted instead, flags set inside it, such as hasCompleted or
        // lastIsSeek, change only once it runs; if getVideoContext returns null, the block never
        // runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function.invoke()
        } else {
            this.videoController.getVideoContext()?.postPerformer(Runnable {
                function.invoke()
            })
        }

    }

}
