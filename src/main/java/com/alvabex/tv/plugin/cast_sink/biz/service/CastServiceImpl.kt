/*
 * Implements ICastService as a stateless facade that gives cast code access to plugin-side
 * objects. Each method either builds a fresh adapter around a plugin class or forwards directly to
 * a plugin singleton, settings holder or located service. No fields are kept, so every factory
 * call returns a new instance whose lifetime the caller owns.
 */
package com.alvabex.tv.plugin.cast_sink.biz.service

import android.animation.TimeInterpolator
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.live.LivePlayerHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.projectcast.CastUtils
import com.alvabex.tv.plugin.projectcast.DeviceName
import com.alvabex.tv.plugin.projectcast.DeviceNameConfig
import com.alvabex.tv.plugin.projectcast.ISimpleLivePlayerHelper
import com.alvabex.tv.plugin.service.cast.ICastLiveSDKManager
import com.alvabex.tv.plugin.service.cast.ICastPlayerLocalDefaultSettings
import com.alvabex.tv.plugin.service.cast.ICastService
import com.alvabex.tv.plugin.service.cast.ICastTvLayoutManager
import com.alvabex.tv.plugin.service.cast.ICastVideoProgressHelper
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.video.VideoUtils
import com.ss.android.videoshop.context.VideoContext

class CastServiceImpl : ICastService {

    /**
     * Each call creates a new helper for the given VideoContext, and with it a new progress
     * controller.
     */
    override fun getVideoProgressHelper(videoContext: VideoContext): ICastVideoProgressHelper {
        return CastVideoProgressHelper(videoContext)
    }

    override fun getTvLayoutManager(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ): ICastTvLayoutManager {
        // Wraps a freshly built TvLinearLayoutManager and passes the three arguments through
        // unchanged.
        return CastTvLayoutManager(context, orientation, reverseLayout)
    }

    override fun getPlayerLocalDefaultSettings(): ICastPlayerLocalDefaultSettings {
        // This adapter, like the live SDK one below, is created anew on each call.
        return PlayerSettingsAdapter()
    }

    override fun getLiveSDKManager(): ICastLiveSDKManager {
        return LiveSdkAdapter()
    }

    override fun getCastTimeInterpolator(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float
    ): TimeInterpolator {
        // The four floats are passed as the two control points of the cubic Bezier easing curve.
        return CubicBezierInterpolator(x1, y1, x2, y2)
    }

    override fun getApplicationContext(): Application {
        // The cast throws ClassCastException if the plugin application instance is not an
        // Application.
        return AbsPluginApplication.getInst() as Application
    }

    override fun handleCastOpenUrl(openUrl: String?): Boolean {
        // Returns whatever UrlOpener reports, with the plugin application as the context; a null
        // url is passed on unchanged.
        return PluginServiceLocator.obtainService(UrlOpener::class.java).tryOpenUrl(AbsPluginApplication.getInst(), openUrl)
    }

    override fun setSurfaceKeepScreenOn(keepScreenOn: Boolean) {
        DayDreamManager.setSurfaceKeepScreenOn(keepScreenOn)
    }

    override fun executePendingActions() {
        CastUtils.executePendingActions()
    }

    override fun getDeviceName(): DeviceName {
        return DeviceNameConfig.getDeviceName()
    }

    override fun changeDeviceName(name: DeviceName) {
        DeviceNameConfig.changeDeviceName(name)
    }

    override fun loadQrCodeLoader(imageView: ImageView?, content: String?, width: Int, height: Int) {
        AsyncQrCodeLoader.load(imageView , content , width , height)
    }

    override fun isInitTTEngineDataLoader(): Boolean {
        // Only reads the PreloadManager's started flag; this call starts nothing.
        return PreloadManager.getInstance().isDataLoaderStarted
    }

    /**
     * Both shared-pref methods pass flag, key and value straight to SharedPrefHelper without
     * checks of their own.
     */
    override fun getLongOfSharedPref(flag: String?, key: String?, value: Long): Long {
        return SharedPrefHelper.getInstance().getLong(
            flag, key, value
        )
    }

    override fun putLongOfSharedPref(flag: String?, key: String?, value: Long) {
        SharedPrefHelper.getInstance().putLong(
            flag, key, value
        )
    }

    /**
     * These three player defaults are Int values from PlayerLocalDefaultSettings, returned
     * unchanged.
     */
    override fun getDefaultLandVideoEnableH265Value(): Int {
        return PlayerLocalDefaultSettings.getDefaultLandVideoEnableH265Value()
    }

    override fun getDefaultEnablePixelAlign(): Int {
        return PlayerLocalDefaultSettings.getDefaultEnablePixelAlign()
    }

    override fun getDefaultDisableHWSeamless(): Int {
        return PlayerLocalDefaultSettings.getDefaultDisableHWSeamless()
    }

    override fun getBusinessPluginVersionCode(): Int {
        return AbsPluginApplication.getInst().pluginVersionCode
    }

    /**
     * The view comes from the located IMineService, and the possibly null context is passed along
     * as is.
     */
    override fun getMineFeedbackView(context: Context?): View? {
        return PluginServiceLocator.obtainService(IMineService::class.java)
            .getMineFeedbackView(context)
    }

    override fun getPlayerCacheSeconds(): Int {
        return VideoUtils.getPlayerCacheSeconds()
    }

    override fun getSimpleLivePlayerHelper(): ISimpleLivePlayerHelper {
        // Returns a new LivePlayerHelper on each call, and supportSimpleLivePlayer below always
        // answers true.
        return LivePlayerHelper()
    }

    override fun getPlayerEnableVolumeBalance(): Int {
        return VideoUtils.getPlayerEnableVolumeBalance()
    }

    override fun getLiveLowDeviceInterval(): Int {
        // Fixed at 2000; the value is not read from any setting.
        return 2000
    }

    override fun supportSimpleLivePlayer(): Boolean {
        return true
    }
}
