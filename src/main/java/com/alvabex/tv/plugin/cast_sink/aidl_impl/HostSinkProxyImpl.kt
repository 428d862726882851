/*
 * Serves as the host-side binder that hands out the cast sink's sub-interfaces and reports device,
 * cookie and connection details. Each sub-interface object is created once per instance, so every
 * getter returns the same object on every call. Registering the link sink proxy stores it in
 * companion state that all instances and other callers share. That registration also notifies an
 * optional listener, registers the native bridge, and may queue DNS warm-up. The companion's alive
 * and missing checks return a proxy only after registration has happened.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl

import android.webkit.CookieManager
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.LiveSDKManager
import com.alvabex.tv.aidl.cast.IAppLog
import com.alvabex.tv.aidl.cast.IBDLinkSinkProxy
import com.alvabex.tv.aidl.cast.ICommonBridgeProxy
import com.alvabex.tv.aidl.cast.IHostSinkProxy
import com.alvabex.tv.aidl.cast.IPlayerConfig
import com.alvabex.tv.aidl.cast.IPlayerControllerProxy
import com.alvabex.tv.aidl.cast.IPluginHelper
import com.alvabex.tv.aidl.cast.ISettings
import com.alvabex.tv.aidl.cast.ITestEnv
import com.alvabex.tv.aidl.cast.IWebNativeEvent
import com.alvabex.tv.aidl.cast.sync.ILongConnectionProtocolProxy
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.projectcast.DeviceNameConfig
import com.alvabex.tv.plugin.service.state.check.Checkable

class HostSinkProxyImpl : IHostSinkProxy.Stub() {

    private val appLogIml = AppLogAidlImpl()
    private val pluginHelperImpl = PluginHelperAidlImpl()
    private val playControllerImpl = PlayControllerImpl()
    private val settingsImpl = SettingsImpl()
    private val commonBridgeImpl = CommonBridgeImpl()
    private val testEnvImpl = TestEnvAidlImpl()
    private val webNativeEventImpl = WebNativeEventAidlImpl()
    /**
     * playerConfig() returns this SettingsAidlImpl, not the settingsImpl used by settings().
     */
    private val playerConfigImpl = SettingsAidlImpl()

    override fun appLog(): IAppLog {
        return appLogIml
    }

    override fun playerController(): IPlayerControllerProxy {
        return playControllerImpl
    }

    override fun settings(): ISettings {
        return settingsImpl
    }

    override fun pluginHelper(): IPluginHelper {
        return pluginHelperImpl
    }

    override fun registerBDLinkSinkProxy(bdLinkSinkProxy: IBDLinkSinkProxy?) {
        // Stored in the companion rather than on this instance, so later lookups see it no matter
        // which instance received the call. A null argument clears it.
        Companion.bdLinkSinkProxy = bdLinkSinkProxy
        // The listener gets the same value, null included, and is skipped if none has been set.
        bdLinkSinkProxyRegisterListener?.bindLinkSink(bdLinkSinkProxy)
        CastNativeBridge.registerBridge()
        // Any Throwable from reading the setting or submitting the task is swallowed, so this step
        // cannot make the registration call throw.
        try {
            if (PluginSettings.inst().mEnableDnsOptimizeOnCastPluginLoaded.enable()) {
                ThreadPlus.submitRunnable(DnsOptimizeRunnable)
            }
        } catch (t: Throwable) {
        }
    }

    override fun deviceName(): String {
        // When the name config is disabled, callers get an empty string rather than a name.
        return if (CastSettings.isCastNameConfigEnabled()) {
            DeviceNameConfig.getDeviceName().value
        } else {
            ""
        }
    }

    override fun commonBridge(): ICommonBridgeProxy{
        return commonBridgeImpl
    }

    override fun cookie(url: String?): String {
        // This stays empty if the block never assigns it, and a null cookie is also turned into an
        // empty string.
        var result = ""
        ThreadHelper.runSafely {
            result = CookieManager.getInstance().getCookie(url) ?: ""
        }
        return result
    }

    override fun testEnv(): ITestEnv {
        return testEnvImpl
    }

    override fun longConnectionProxy(): ILongConnectionProtocolProxy? {
        try {
            // The Checkable service is cast to ILongConnectionProtocolProxy only after check()
            // passes. A failed lookup, check or cast all end in the catch and yield null.
            val service = PluginServiceLocator.obtainService(Checkable::class.java)
            return if (service.check()) {
                service as ILongConnectionProtocolProxy
            } else {
                null
            }
        } catch (t: Throwable) {
            return null
        }
    }

    override fun nativeEvent(): IWebNativeEvent {
        return webNativeEventImpl
    }

    override fun playerConfig(): IPlayerConfig {
        return playerConfigImpl
    }

    override fun deviceId(): String {
        return HostApplicationUtils.getDeviceId()
    }

    companion object {

        /**
         * Volatile so that a proxy written on a binder thread by registerBDLinkSinkProxy is
         * visible to readers on other threads.
         */
        @Volatile
        private var bdLinkSinkProxy: IBDLinkSinkProxy? = null

        /**
         * Holds at most one listener, and setting a new one replaces the old. It only hears
         * registrations made after it is set, with no replay of the current proxy.
         */
        private var bdLinkSinkProxyRegisterListener: LinkSinkCallback? = null

        fun setBdLinkSinkProxyRegisterListener(cb: LinkSinkCallback) {
            bdLinkSinkProxyRegisterListener = cb
        }

        fun getAliveBdLinkSinkProxy(): IBDLinkSinkProxy? {
            // A proxy that was registered but whose binder has died is hidden here and returned as
            // null.
            return if (isBdLinkSinkProxyAlive()) {
                bdLinkSinkProxy
            } else null
        }

        fun isBdLinkSinkProxyAlive(): Boolean {
            // This stays false when no proxy is registered, when the binder is dead, or when the
            // block does not complete.
            var result = false
            ThreadHelper.runSafely {
                result = bdLinkSinkProxy?.asBinder()?.isBinderAlive ?: false
            }
            return result
        }

        // not set yet
        fun isBdLinkSinkProxyMissing(): Boolean {
            // A registered proxy whose process has died still counts as present here, so use
            // isBdLinkSinkProxyAlive to detect that.
            return bdLinkSinkProxy == null;
        }
    }

    /**
     * As a singleton, every registration submits this same instance, and each run calls
     * castLivePreDnsOptimize again.
     */
    private object DnsOptimizeRunnable : Runnable {
        override fun run() {
            ThreadHelper.runSafely {
                LiveSDKManager.castLivePreDnsOptimize()
            }
        }
    }
}
