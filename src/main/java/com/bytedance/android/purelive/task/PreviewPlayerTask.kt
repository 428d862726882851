/*
 * Starts a live-stream preview for a room and reports its progress through a data callback. run
 * checks that the room has a stream URL, gets the room's player client, gives it a texture or
 * surface render view and starts it with a configuration built from PlayConfig. It then watches
 * the player's state streams and turns them into status, video size and SEI callbacks.
 * ensurePrepared sends the latest video size that the size observer stored in videoSize.
 */
package com.bytedance.android.purelive.task

import android.app.Activity
import android.arch.lifecycle.Observer
import com.bytedance.android.live.service.ServiceManager
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayRequest
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource
import com.bytedance.android.livesdkapi.depend.model.live.LiveMode
import com.bytedance.android.livesdkapi.view.SurfaceRenderView
import com.bytedance.android.livesdkapi.view.TextureRenderView
import com.bytedance.android.livesdkapi.view.RenderView
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.PlayConfig
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureRoom

class PreviewPlayerTask(
        private val context: Activity,
        private val pureRoom: PureRoom,
        private val playConfig: PlayConfig,
        private val pureDataCallback: PureLiveDataCallback
) : PureTask(PureTaskType.PREVIEW) {

    /**
     * Last video size sent to the callback, so repeated reports of the same width and height are
     * dropped.
     */
    private var videoSize: Pair<Int, Int>? = null

    private var index = -1

    /**
     * Reports success once the player is set up and its observers are registered, which happens
     * before playback starts; later player events reach the caller only through pureDataCallback.
     */
    override fun run(resultCallback: ResultCallback) {
        // Without a stream URL no player is created or observed, and the task fails straight away.
        if (pureRoom.streamUrl == null) {
            resultCallback.onError(Throwable("streamUrl is empty"))
            return
        }
        // The client is looked up by room id and anchor id, so it is tied to this room and anchor.
        val roomPlayer  = ServiceManager
                .getService(RoomPlayerClientSource::class.java)
                .getClient(pureRoom.id, pureRoom.anchorId)
        // The non-null assertion relies on the check at the top of run.
        val streamUrl = pureRoom.streamUrl!!
        val sources = streamUrl.multiStreamData
        // playConfig.useTextureView chooses between a texture-backed and a surface-backed view;
        // the player renders into this same view object.
        val renderView: RenderView = if (playConfig.useTextureView) TextureRenderView(context) else SurfaceRenderView(context)
        renderView.setScaleType(1)
        roomPlayer.setRenderView(renderView)
        roomPlayer.observe(RoomPlayRequest.PlayerConfigBuilder()
                .withInitFlag(false)
                .withData(sources ?: "")
                .withResolution(playConfig.quality?.sdkKey ?: pureRoom.streamUrl!!.multiStreamDefaultQualitySdkKey ?: "")
                .withHardwareDecode(playConfig.hardwareDecode)
                .withAsyncMediaCodec(playConfig.asyncMediaCodec)
                .withForbiddenDummySurface(playConfig.forbiddenDummySurface)
                .withEnablePixelAlign(playConfig.enablePixelAlign)
                .withCastLive(playConfig.isCastLive)
                .withShift(playConfig.shift)
                .withEnableSwitchMainAndBackupUrl(playConfig.enableSwitchMainAndBackupUrl)
                .withEnableSei(playConfig.enableSEI)
                .withProtocol(playConfig.sourceAppId, playConfig.sceneId, playConfig.protocol)
                .withCalibration(playConfig.enableCalibrationAudioType, playConfig.enableCalibrationAudioPts, playConfig.enableQueryWinsize)
                .withLowerDevice(playConfig.isLowerDevice)
                .withSceneInt(playConfig.sceneInt)
                .withRenderType(playConfig.setRenderType)
                .withEnableSingleMediaCodec(playConfig.enableSingleMediaCodec)
                .withPlayerThreadPriority(playConfig.playerThreadPriority)
                .withEnableStartPlaySync(playConfig.enableStartPlaySync)
                .withEnableChangeBufferSpeed(playConfig.enableChangeBufferSpeed)
                .withRecBufferThresh(playConfig.recBufferThresh)
                .withEnableCodecFramesDrop(playConfig.enableCodecFramesDrop)
                .withEnableDropWhenVoIsInDropsSate(playConfig.enableDropWhenVoIsInDropsSate)
                .withEnableDropWhenAVOutSyncing(playConfig.enableDropWhenAVOutSyncing)
                .withEnlargeAudioTrackBufferSize(playConfig.enlargeAudioTrackBufferSize)
                .withMinAudioTrackDurationUs(playConfig.minAudioTrackDurationUs)
                .withMaxAudioTrackDurationUs(playConfig.maxAudioTrackDurationUs)
                .withStreamType(LiveMode.VIDEO).build(), null)
        // The render view goes to the callback right after the player is started, so the host can
        // add it to its layout before any status arrives.
        pureDataCallback.handleData(DataType.LIVING_VIEW, renderView)
        // Each state observer is bound to the player's lifecycle owner and forwards only true
        // values; false or null changes send no status.
        roomPlayer.state.loading.observe(roomPlayer.lifecycleOwner, object : Observer<Boolean?> {
            public override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean == true) {
                    pureDataCallback.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.LOADING)
                }
            }
        })
        roomPlayer.state.playing.observe(roomPlayer.lifecycleOwner, object : Observer<Boolean?> {
            public override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean == true) {
                    pureDataCallback.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.RESUME)
                }
            }
        })
        roomPlayer.state.prepared.observe(roomPlayer.lifecycleOwner, object : Observer<Boolean?> {
            public override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean == true) {
                    pureDataCallback.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.PREPARED)
                }
            }
        })
        // Every change sends ERROR, including a null message. A null message leaves the extra on
        // the shared ERROR constant unchanged, so it keeps the last non-null text.
        roomPlayer.state.errorMessage.observe(roomPlayer.lifecycleOwner, object : Observer<String?> {
            public override fun onChanged(s: String?) {
                if (s != null) {
                    PureLivePlayerStatus.ERROR.extra = s
                }
                pureDataCallback.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.ERROR)
                PureLiveLogger.logVerbose("播放器出错：$s")
            }
        })
        roomPlayer.state.videoSize.observe(roomPlayer.lifecycleOwner, object : Observer<Pair<Int, Int>?> {
            public override fun onChanged(pair: Pair<Int, Int>?) {
                // A size is forwarded only when it is non-null and differs from the stored one.
                // For example, 1280×720 reported twice produces one callback, and a later 720×1280
                // produces a second.
                if (pair != null && (videoSize == null || videoSize != pair)) {
                    videoSize = pair
                    ensurePrepared()
                }
            }
        })
        // SEI strings are observed only when enableSEI is set, and null strings are skipped.
        if (playConfig.enableSEI) {
            roomPlayer.state.sei.observe(roomPlayer.lifecycleOwner, object : Observer<String?> {
                public override fun onChanged(s: String?) {
                    if (s != null) {
                        pureDataCallback.handleData(DataType.SEI, s)
                    }
                }
            })
        }
        resultCallback.onSuccess()
    }

    /**
     * Does nothing until a video size has been stored.
     */
    private fun ensurePrepared() {
        val size = videoSize
        if (size != null) {
            pureDataCallback.handleData(DataType.VIDEO_SIZE, size)
            PureLiveLogger.log("video size: ${size.first}:${size.second}")
        }
    }
}
