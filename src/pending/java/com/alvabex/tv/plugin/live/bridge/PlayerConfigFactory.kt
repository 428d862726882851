/*
 * Builds the live player's options object. It reads each switch from PluginSettings, plus debug
 * mode, and passes it to a setter of an x30_a builder created with the host application context.
 * Native rendering is applied after the chain. Each call returns a fresh builder reflecting the
 * settings at that moment.
 */
package com.alvabex.tv.plugin.live.bridge

import com.bytedance.purelive.player.x30_a
import com.bytedance.purelive.player.ttplayer.RenderType
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings

object PlayerConfigFactory {

    fun createPlayerOptions(): x30_a {
        // The soft-decode setting is inverted before it is passed. Several setter names appear
        // twice, once with an enable() flag and once with a get() value. Debug mode feeds two
        // setters.
        val builder = x30_a(HostApplicationUtils.getContext())
            .a(!PluginSettings.inst().mLivePlayerSoftDecode.enable())
            .b(PluginSettings.inst().mLiveAsyncMediaCodec.enable())
            .d(PluginSettings.inst().mEnablePixelAlign.enable())
            .c(PluginSettings.inst().mForbiddenDummySurface.enable())
            .h(PluginSettings.inst().mCastEnableQueryWinsize.enable())
            .f(DebugUtils.isDebugMode())
            .e(DebugUtils.isDebugMode())
            .i(PluginSettings.inst().mLiveSingleMediacodec.enable())
            .b(PluginSettings.inst().mLivePlayerThreadPriority.get())
            .j(PluginSettings.inst().mLiveStartPlaySync.enable())
            .k(PluginSettings.inst().mLiveChangeBufferSpeed.enable())
            .c(PluginSettings.inst().mLiveRecBufferThresh.get())
            .l(PluginSettings.inst().mLiveCodecFramesDrop.enable())
            .m(PluginSettings.inst().mLiveDropWhenVoIsInDropsSate.enable())
            .n(PluginSettings.inst().mLiveDropWhenAVOutSyncing.enable())
            .o(PluginSettings.inst().mCastEnableCalibrationAudioType.enable())
            .p(PluginSettings.inst().mCastEnableCalibrationAudioPts.enable())
            .q(PluginSettings.inst().mLiveEnlargeAudioTrackBufferSize.enable())
            .d(PluginSettings.inst().mLiveMinAudioTrackDurationUs.get())
            .e(PluginSettings.inst().mLiveMaxAudioTrackDurationUs.get())
        // When native rendering is off, no render type is set here.
        if (PluginSettings.inst().mLiveNativeRender.enable()) {
            builder.a(RenderType.IsNativeRender)
        }
        return builder
    }
}
