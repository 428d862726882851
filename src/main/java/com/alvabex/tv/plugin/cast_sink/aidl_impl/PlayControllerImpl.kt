/*
 * Takes player commands arriving through the IPlayerControllerProxy binder interface and passes
 * each to the shared SinkVideoPlayerControllerProxy instance. Commands are posted to the main
 * thread through ThreadHelper.runOnMainThread, while the query methods read the instance directly
 * on the calling thread. Most commands then report a numeric action code through
 * CastSinkEventReporter, along with bdLinkDevice and sourceAppId. Only play sets those two fields,
 * so the report is sent right after posting and may go out before the posted command has run.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl

import com.alvabex.tv.aidl.cast.IPlayerControllerProxy
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.aidl.cast.extramodel.ExtraPlayInfo
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.playinfo.PlayInfoController
import com.alvabex.tv.plugin.cast_sink.biz.playquality.createPlayTrace
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper

class PlayControllerImpl : IPlayerControllerProxy.Stub() {
    private val tag = "PlayControllerImpl"
    /**
     * Together with sourceAppId, this holds what the most recent play call set; before any play
     * they stay false and 0, and every report uses them.
     */
    private var bdLinkDevice = false
    private var sourceAppId = 0

    override fun resumePlay() {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.retry()
        }
        CastSinkEventReporter.reportPlayAction(1001, bdLinkDevice, sourceAppId)
    }

    override fun pause() {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.pauseScene()
        }
        CastSinkEventReporter.reportPlayAction(1002, bdLinkDevice, sourceAppId)
    }

    override fun addVolume() {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.volumeUp()
        }
        CastSinkEventReporter.reportPlayAction(1006, bdLinkDevice, sourceAppId)
    }

    override fun subVolume() {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.volumeDown()
        }
        CastSinkEventReporter.reportPlayAction(1007, bdLinkDevice, sourceAppId)
    }

    override fun changeVolume(volume: Int) {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.setVolumePercent(volume)
        }
        CastSinkEventReporter.reportPlayAction(1008, bdLinkDevice, sourceAppId)
    }

    override fun changeVideoSpeed(speed: Float) {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.setVolume(speed)
        }
        CastSinkEventReporter.reportPlayAction(1009, bdLinkDevice, sourceAppId)
    }

    override fun changeResolution(resolution: String?) {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.stopPlayback(resolution)
        }
        CastSinkEventReporter.reportPlayAction(1004, bdLinkDevice, sourceAppId)
    }

    override fun seekTo(position: Long) {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.seekTo(position)
        }
        CastSinkEventReporter.reportPlayAction(1005, bdLinkDevice, sourceAppId)
    }

    /**
     * Unlike the other commands, this one reports no action code.
     */
    override fun switchLiveSoftDecode() {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.promptLiveSwitch()
        }
    }

    override fun stopPlay() {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.quitOnMobile()
        }
        CastSinkEventReporter.reportPlayAction(1003, bdLinkDevice, sourceAppId)
    }

    override fun play(proxy: PlayInfoProxy?) {
        proxy?.run {
            // A null eventInfo resets both report fields to false and 0 rather than keeping the
            // values from the previous play.
            bdLinkDevice = eventInfo?.isBDLinkDevice == true
            sourceAppId = eventInfo?.sourceAppId ?: 0
            // sceneId is kept only as a local because only the play trace built below needs it.
            val sceneId = eventInfo?.sceneId ?: 0
            // A null or blank string skips parsing and leaves extraPlayInfo unchanged.
            if (!extraPlayInfoString.isNullOrBlank()) {
                ThreadHelper.runSafely {
                    // Parsing runs on the calling thread before the main-thread post, so
                    // PlayInfoController receives the proxy with extraPlayInfo already filled in.
                    extraPlayInfo =
                        GsonProvider.getGson().fromJson(extraPlayInfoString, ExtraPlayInfo::class.java)
                }
            }
            ThreadHelper.runOnMainThread {
                // The play trace is built from the values captured on this call, so a later play
                // cannot change the trace of this one.
                PlayInfoController(proxy).also {
                    it.playQuality = createPlayTrace(bdLinkDevice, sourceAppId, sceneId)
                }.let { SinkVideoPlayerControllerProxy.instance.play(it, false) }
            }
            CastSinkEventReporter.reportPlayAction(1000, bdLinkDevice, sourceAppId)
        }
    }

    /**
     * The query methods read the shared instance directly on the binder thread instead of posting
     * to the main thread.
     */
    override fun getPlayState(): Int {
        return SinkVideoPlayerControllerProxy.instance.getPlayState()
    }

    override fun getVideoDuration(): Long {
        return SinkVideoPlayerControllerProxy.instance.getPlayPosition()
    }

    override fun getVideoPlayPosition(): Long {
        return SinkVideoPlayerControllerProxy.instance.getCachedDuration()
    }

    /**
     * This command, like updateContinuousPlay and updatePlayList, is posted without reporting an
     * action code.
     */
    override fun changeDanmakuSetting(danmakuSetting: PlayInfoProxy?) {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.setDanmakuSetting(danmakuSetting)
        }
    }

    override fun updateContinuousPlay(value: Int) {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.setPlayListIndex(value)
        }
    }

    override fun updatePlayList(playList: MutableList<PlayInfoProxy>, type: Int) {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.setPlayList(playList, type)
        }
    }

    override fun getCurrentResolutionInfo(): ResolutionInfoProxy? {
        return SinkVideoPlayerControllerProxy.instance.getCurrentResolution()
    }

    /**
     * The result is unconditionally true, whatever the player state.
     */
    override fun supportPlay(): Boolean {
        return true
    }

    override fun preload(playInfo: PlayInfoProxy?, mode: Int) {
        // A null playInfo posts nothing, and preload never reports an action code.
        playInfo?.run {
            ThreadHelper.runOnMainThread {
                SinkVideoPlayerControllerProxy.instance.preloadPlayInfo(playInfo, mode)
            }
        }
    }

    override fun liveGoRealTime() {
        ThreadHelper.runOnMainThread {
            SinkVideoPlayerControllerProxy.instance.restart()
        }
        CastSinkEventReporter.reportPlayAction(1015, bdLinkDevice, sourceAppId)
    }
}
