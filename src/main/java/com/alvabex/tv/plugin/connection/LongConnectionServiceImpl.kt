/*
 * Decides whether the plugin's long connection may be opened, opens it, and sends user or device
 * messages over it. makeSureConnected first requires platform support plus the enable setting,
 * then applies the category rules in shouldConnect. Only when both pass does it initialise
 * CastSyncSDKManager, register the account reconnector and start the user and device listeners.
 * Starting those listeners stores the sync clients that the two send methods use. Before that,
 * both clients are null and every send reports failure.
 */
package com.alvabex.tv.plugin.connection

import com.bytedance.common.utility.Logger
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sync.interfaze.ISyncClient
import com.alvabex.android.tv.connection.CastSyncSDKManager
import com.alvabex.android.tv.connection.abs.ILongConnectionService
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.connection.account.AccountReconnector
import com.alvabex.tv.plugin.connection.business.internal.AdMessageListener
import com.alvabex.tv.plugin.connection.business.internal.CommonMessageListener
import com.alvabex.tv.plugin.connection.support.LongConnectionSupport
import com.alvabex.tv.plugin.utils.SharedPrefHelper

internal class LongConnectionServiceImpl: ILongConnectionService {

    /**
     * Set by the start methods during makeSureConnected and null until then. sendUserMsg and
     * sendDeviceMsg read these two clients.
     */
    private var userSyncClient: ISyncClient? = null
    private var deviceSyncClient: ISyncClient? = null

    /**
     * The device channel uses the common listener, while the user channel uses the ad listener.
     */
    private val deviceMessageListener = CommonMessageListener()
    private val userMessageListener = AdMessageListener()


    override fun isSupportLongConnection(): Boolean {
        // Both platform support and the remote enable setting must be true. If either is false,
        // makeSureConnected only logs.
        return LongConnectionSupport.isLongConnectionSupported() && PluginSettings.inst().mLongConnectionEnable.enable()
    }

    override fun makeSureConnected() {
        if (isSupportLongConnection()) {
            if (shouldConnect()) {
                // Each call that passes both checks runs these four steps again and replaces both
                // stored sync clients.
                CastSyncSDKManager.init()
                AccountReconnector.instance.register()
                startUserMessageListener()
                startDeviceMessageListener()
            }
        } else {
            Logger.d("MainLongConnectionServiceImpl", "暂不支持长连接！")
        }
    }

    private fun shouldConnect(): Boolean {
        // Category 2 connects only when a() returns true. Category 3 also accepts a cloud device
        // count above zero or a from_cloud value of 1. Any other category value connects
        // unconditionally.
        if (PluginSettings.inst().mLongConnectionCategory.get() == 2) {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            return accountService.a()
        } else if (PluginSettings.inst().mLongConnectionCategory.get() == 3) {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (accountService.a()) return true
            // 有设备码
            val deviceCount = SharedPrefHelper.getInstance().getLong(null, "cloud_device_count", 0)
            // For example, a stored count of 3 connects even when a() is false.
            if (deviceCount > 0) return true
            // 从云投屏进入
            val fromCloud = SharedPrefHelper.getInstance().getLong(null, "from_cloud", 0)
            if (fromCloud == 1L) {
                // Removing the flag makes it a one-time pass, so a later call falls back to the
                // other checks.
                SharedPrefHelper.getInstance().getEditor("main_app_settings").remove("from_cloud").apply()
                return true
            }
            return false
        }
        return true
    }


    override fun isConnected(): Boolean {
        return CastSyncSDKManager.isConnected()
    }

    override fun sendUserMsg(msg: ByteArray, listener: (isSuccess: Boolean, errMsg: String?) -> Unit) {
        val result = userSyncClient?.sendMsg(HostApplicationUtils.getApplication(), msg)
        // Success requires a non-null result whose isSuccess is true. The error text falls back to
        // an empty string when there is no result or it has no errMsg.
        listener.invoke(result != null && result.isSuccess, result?.errMsg ?: "")
    }

    override fun sendDeviceMsg(msg: ByteArray, listener: (isSuccess: Boolean, errMsg: String?) -> Unit) {
        val result = deviceSyncClient?.sendMsg(HostApplicationUtils.getApplication(), msg)
        listener.invoke(result != null && result.isSuccess, result?.errMsg ?: "")
    }

    private fun startUserMessageListener() {
        userSyncClient = CastSyncSDKManager.startUserMessageUpdateListener(userMessageListener)
    }

    private fun startDeviceMessageListener() {
        deviceSyncClient = CastSyncSDKManager.startDeviceMessageUpdateListener(deviceMessageListener)
    }
}
