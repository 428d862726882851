/*
 * Holds the options used to start live playback. Constructor values are fixed once the object is
 * made, while the body fields start at their defaults and change in place through chained methods.
 * Each of these methods uses apply, so it changes this same instance and returns it, letting calls
 * be chained. Nothing is copied, so a shared instance shows every later change.
 */
package com.bytedance.android.purelive.api.model

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.roomplayer.RenderType

/**
 * Only these constructor parameters take part in equals, hashCode, toString and copy, so a copy
 * gets every body field back at its default.
 */
data class PlayConfig(
    val quality: LiveCoreSDKData.Quality? = null,
    val hardwareDecode: Boolean = false,
    val asyncMediaCodec: Boolean = false,
    val extractValidRegion: Boolean = false,
    val enablePixelAlign: Boolean = false,
    val forbiddenDummySurface: Boolean = false,
    val isCastLive: Boolean = false,
    val shift: Int = 0,
    // 默认为true
    val enableSwitchMainAndBackupUrl: Boolean = true
) {

    var sceneInt = 0

    /**
     * Changed only by renderType(); despite its name, this is a property, not a setter.
     */
    var setRenderType = RenderType.IsNOSettingRender

    /**
     * Starts at 10 until setPlayerThreadPriority() replaces it.
     */
    var playerThreadPriority = 10

    /**
     * The function and the property declared at the end of the class share a name, which Kotlin
     * allows; the function writes that property.
     */
    fun enableSingleMediaCodec(enable: Boolean): PlayConfig = this.apply {
        enableSingleMediaCodec = enable
    }

    fun setPlayerThreadPriority(priority: Int): PlayConfig = this.apply {
        playerThreadPriority = priority
    }

    fun useTextureView(enable: Boolean): PlayConfig = this.apply {
        useTextureView = enable
    }

    fun setEnableStartPlaySync(enable: Boolean): PlayConfig = this.apply {
        enableStartPlaySync = enable
    }

    fun setEnableChangeBufferSpeed(enable: Boolean): PlayConfig = this.apply {
        enableChangeBufferSpeed = enable
    }

    fun setRecBufferThresh(thresh: Int): PlayConfig = this.apply {
        recBufferThresh = thresh
    }

    fun setEnableCodecFramesDrop(enable: Boolean): PlayConfig = this.apply {
        enableCodecFramesDrop = enable
    }

    fun setEnableDropWhenVoIsInDropsSate(enable: Boolean): PlayConfig = this.apply {
        enableDropWhenVoIsInDropsSate = enable
    }

    fun setEnableDropWhenAVOutSyncing(enable: Boolean): PlayConfig = this.apply {
        enableDropWhenAVOutSyncing = enable
    }

    fun setEnlargeAudioTrackBufferSize(enable: Boolean): PlayConfig = this.apply {
        enlargeAudioTrackBufferSize = enable
    }

    /**
     * Stores the argument as given; nothing converts between the ms parameter and the Us field, so
     * passing 40 stores 40.
     */
    fun setMinAudioTrackDurationUs(ms: Int) = this.apply {
        minAudioTrackDurationUs = ms
    }


    fun setMaxAudioTrackDurationUs(ms: Int) = this.apply {
        maxAudioTrackDurationUs = ms
    }

    var useTextureView = false

    var enableStartPlaySync = false

    var enableChangeBufferSpeed = false

    var recBufferThresh = 0

    var enableCodecFramesDrop = false

    var enableDropWhenVoIsInDropsSate = false

    var enableDropWhenAVOutSyncing = false

    /**
     * Written only together with sourceAppId and sceneId, by castEventInfo().
     */
    var protocol: String = ""

    var noFetchMessage = false

    var neverFetchMessage = false

    var enableSEI = false

    var enableCalibrationAudioType = false

    var enableCalibrationAudioPts = false

    var sourceAppId = 0

    var sceneId = 0

    /**
     * The only body flag that defaults to true, so callers must pass false to turn it off.
     */
    var requestEnterRoom = true

    var isLowerDevice = false

    var enlargeAudioTrackBufferSize = false

    var minAudioTrackDurationUs = 0

    var maxAudioTrackDurationUs = 0

    var enableQueryWinsize = false

    fun enableSEI(enableSEI: Boolean): PlayConfig = this.apply {
        this.enableSEI = enableSEI
    }

    /**
     * Sets sceneId, which is a separate field from sceneInt; changing one leaves the other as it
     * was.
     */
    fun castEventInfo(sourceAppId: Int, sceneId: Int, protocol: String): PlayConfig = this.apply {
        this.sourceAppId = sourceAppId
        this.sceneId = sceneId
        this.protocol = protocol
    }

    fun noFetchMessage(noFetchMessage: Boolean): PlayConfig = this.apply {
        this.noFetchMessage = noFetchMessage
    }

    fun neverFetchMessage(neverFetchMessage: Boolean): PlayConfig = this.apply {
        this.neverFetchMessage = neverFetchMessage
    }


    fun enableCalibrationAudioType(enableCalibrationAudioType: Boolean): PlayConfig = this.apply {
        this.enableCalibrationAudioType = enableCalibrationAudioType
    }

    fun enableCalibrationAudioPts(enableCalibrationAudioPts: Boolean): PlayConfig = this.apply {
        this.enableCalibrationAudioPts = enableCalibrationAudioPts
    }

    fun enableQueryWinsize(enableQueryWinsize: Boolean): PlayConfig = this.apply {
        this.enableQueryWinsize = enableQueryWinsize
    }

    fun isLowerDevice(lowerDevice: Boolean): PlayConfig = this.apply {
        this.isLowerDevice = lowerDevice
    }

    fun sceneInt(sceneInt: Int): PlayConfig = this.apply {
        this.sceneInt = sceneInt
    }

    fun requestEnterRoom(requestEnterRoom: Boolean): PlayConfig = this.apply {
        this.requestEnterRoom = requestEnterRoom
    }

    /**
     * No return type is written, but apply still returns this PlayConfig, so the call can be
     * chained.
     */
    fun renderType(renderType: RenderType) = this.apply { this.setRenderType = renderType }

    var enableSingleMediaCodec: Boolean = false
}
