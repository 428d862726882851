/*
 * Loads the channel auth plugin on demand and, once it is installed and loaded, runs a login
 * method inside it through reflection. initChongQingAuth looks the plugin up, and initCQPlugin
 * branches on its lifecycle. A pending plugin gets a forced download that listenDownloadState
 * polls every 10 s. An installing plugin is re-checked every 2 s. An installed plugin is loaded,
 * and an install or resolve failure is reported. Each of these outcomes ends in doOnPluginResult,
 * which clears the shared main-looper Handler and then either calls beginChannelAuth or logs a
 * failure event with an error code.
 */
package com.alvabex.tv.plugin.auth.channel

import android.os.Handler
import android.os.Looper

import com.bytedance.mira.Mira
import com.bytedance.mira.plugin.Plugin
import com.bytedance.mira.plugin.PluginManager
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.service.auth.AuthCallback

import java.lang.reflect.Method

class ChannelAuthServiceImpl : AuthCallback {
    /**
     * Set only by initChongQingAuth; the private methods dereference it with !!, so they must run
     * only after a non-null lookup.
     */
    var mChannelAuthPlugin: Plugin? = null
    /**
     * Created lazily on the main looper and shared by both polling loops, so clearing it cancels
     * whichever poll is queued.
     */
    var mHandler: Handler? = null
    val TAG = "ChongQingAuth "
    /**
     * Epoch milliseconds when the forced download started; listenDownloadState measures its
     * timeout from here.
     */
    var startDownloadTime: Long = 0


    companion object {

        private const val CHONGQING_CABLE_AUTH_FULL_PACKAGE_NAME = "com.alvabex.tv.plugin.channel_auth.chongqing_cable.ChongQingCableAuth"
        private const val PLUGIN_CHANNEL_AUTH = "com.alvabex.tv.plugin.channel_auth"


        private const val LIFE_PENDING: Int = 1
        private const val LIFE_INSTALLING: Int = 2
        private const val LIFE_INSTALL_FAILED: Int = 3
        private const val LIFE_RESOLVE_FAILED: Int = 6

    }

    override fun initChongQingAuth() {
        mChannelAuthPlugin = PluginManager.getInstance().getPlugin(PLUGIN_CHANNEL_AUTH)
        if (mChannelAuthPlugin != null) initCQPlugin()
    }

    private fun initCQPlugin() {
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        // Drops any poll queued by an earlier call, so calling initChongQingAuth again does not
        // run two loops at once.
        mHandler?.removeCallbacksAndMessages(null)

        System.out.println(TAG + "initCQPlugin " + mChannelAuthPlugin!!.isInstalled() + " "
                + mChannelAuthPlugin!!.isInstalling + " mLifeCycle:" + mChannelAuthPlugin!!.mLifeCycle)
        //插件未下载，开始下载并监听
        if (mChannelAuthPlugin!!.mLifeCycle == LIFE_PENDING) {
            System.out.println(TAG + "开始下载！mLifeCycle:" + mChannelAuthPlugin!!.mLifeCycle)
            // 强制下载插件以调用插件内方法
            try {
                // If forceDownload throws, the timer and polling never start and the failure is
                // reported as download_failed.
                HostApplicationUtils.forceDownload(PLUGIN_CHANNEL_AUTH)
                startDownloadTime = System.currentTimeMillis()
                listenDownloadState()
            } catch (t: Throwable) {
                System.out.println("$TAG catch Throwable:$t")
                doOnPluginResult(false, "download_failed")
            }
        }
        // 插件正在下载， 延迟轮询下载状态
        else if (mChannelAuthPlugin!!.mLifeCycle == LIFE_INSTALLING) {
            // Re-runs the whole lifecycle check after 2 s, so whichever branch matches the new
            // state takes over.
            mHandler?.postDelayed({
                initCQPlugin()
            }, 2000)
        } else {
            //插件同步安装完成
            if (mChannelAuthPlugin!!.isInstalled) {
                // Loads the plugin only when it is not already loaded; success is reported either
                // way.
                if (!Mira.isPluginLoaded(PLUGIN_CHANNEL_AUTH)) {
                    Mira.loadPlugin(PLUGIN_CHANNEL_AUTH)
                }

                doOnPluginResult(true, "success")

            }
            // 插件安装失败
            else if (mChannelAuthPlugin!!.mLifeCycle == LIFE_INSTALL_FAILED
                || mChannelAuthPlugin!!.mLifeCycle == LIFE_RESOLVE_FAILED
            ) {
                System.out.println(TAG + " 插件安装失败！！！ 原因：" + mChannelAuthPlugin!!.mLifeCycle + "!!!")
                // The error code carries the raw lifecycle value, e.g. install_failed_3 or
                // install_failed_6.
                doOnPluginResult(false, "install_failed_" + mChannelAuthPlugin!!.mLifeCycle)
            }
        }
    }

    private fun beginChannelAuth() {
        System.out.println("$TAG 开始重庆渠道鉴权!")
        try {
            // Builds the plugin class with its no-arg constructor and invokes its public no-arg
            // loginAuthentication; any exception from lookup, construction or the call is logged
            // as auth_failed.
            val actionClass =
                Class.forName(CHONGQING_CABLE_AUTH_FULL_PACKAGE_NAME)
            val action: Method? = actionClass?.getMethod("loginAuthentication")
            action?.invoke(actionClass?.newInstance())
        } catch (e: Exception) {
            System.out.println("$TAG beginChannelAuth catch $e")
            AppLogCompat.onEventV3("channel_login_auth_result", "result", "fail",
                "error_code", "auth_failed")
        }
    }

    private fun listenDownloadState() {
        // 360000 ms is 6 minutes; with the first check at 0 s and then one every 10 s, the check
        // at 360 s still passes (not greater), and the one at about 370 s times out.
        if (System.currentTimeMillis() - startDownloadTime > 360000) {
            // 6分钟下载还未完成，按超时失败处理
            doOnPluginResult(false, "timeout")
        } else {
            if (mChannelAuthPlugin!!.isInstalled) {
                if (!Mira.isPluginLoaded(PLUGIN_CHANNEL_AUTH)) {
                    Mira.loadPlugin(PLUGIN_CHANNEL_AUTH)
                }
                doOnPluginResult(true, "success")
            } else {
                mHandler?.postDelayed({
                    listenDownloadState()
                }, 10000)
            }
        }
    }

    private fun doOnPluginResult(success: Boolean, errorCode: String) {
        System.out.println("$TAG doOnPluginResult $success")
        // Cancels any pending poll so no later check can report a second result.
        mHandler?.removeCallbacksAndMessages(null)
        if (success) {
            beginChannelAuth()
        } else {
            // 动态插件未正常下载，开始上报
            ALog.d(
                "channel_auth",
                " 渠道启动鉴权插件下载失败！"
            )
            AppLogCompat.onEventV3("channel_login_auth_result", "result", "fail",
                "error_code", errorCode)
        }
    }

}
