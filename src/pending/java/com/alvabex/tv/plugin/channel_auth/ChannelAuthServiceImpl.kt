/*
 * Makes sure the channel auth plugin is downloaded, installed and loaded, then runs its login step
 * by reflection. initChongQingAuth looks up the plugin and hands off to initCQPlugin, which
 * branches on the plugin's lifecycle state. A pending plugin gets a forced download that
 * listenDownloadState polls, an installing one is rechecked every two seconds, and an installed
 * one is loaded. Those paths end in doOnPluginResult, which clears pending callbacks on the shared
 * main-thread handler and either starts authentication or logs a failure event.
 */
package com.alvabex.tv.plugin.channel_auth

import android.os.Handler
import android.os.Looper
import com.bytedance.mira.Mira
import com.bytedance.mira.plugin.Plugin
import com.bytedance.mira.plugin.PluginManager
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.service.auth.AuthCallback

class ChannelAuthServiceImpl : AuthCallback {
    val TAG = "ChongQingAuth "

    companion object {
        private const val PLUGIN_CHANNEL_AUTH = "com.alvabex.tv.plugin.channel_auth"
        private const val CHONGQING_CABLE_AUTH_FULL_PACKAGE_NAME = "com.alvabex.tv.plugin.channel_auth.chongqing_cable.ChongQingCableAuth"
        private const val LIFE_PENDING = 1;
        private const val LIFE_INSTALLING = 2;
        private const val LIFE_INSTALL_FAILED = 3;
        private const val LIFE_RESOLVE_FAILED = 6;
    }

    /**
     * Main-looper handler shared by the retry and polling loops; every delayed task is posted
     * here, so one removeCallbacksAndMessages call cancels them all.
     */
    var mHandler: Handler? = null
    var startDownloadTime: Long = 0L
    var mChannelAuthPlugin: Plugin? = null

    override fun initChongQingAuth() {
        // If the plugin manager has no such plugin, nothing else happens and no result event is
        // sent.
        mChannelAuthPlugin = PluginManager.getInstance().getPlugin(PLUGIN_CHANNEL_AUTH)
        if (mChannelAuthPlugin != null) {
            initCQPlugin()
        }
    }

    private fun initCQPlugin() {
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        // Drops any earlier poll or retry so that repeated calls do not run parallel loops.
        mHandler?.removeCallbacksAndMessages(null);
        println("${TAG}initCQPlugin ${mChannelAuthPlugin!!.isInstalled()} ${mChannelAuthPlugin!!.isInstalling} mLifeCycle:${mChannelAuthPlugin!!.mLifeCycle}")
        if (mChannelAuthPlugin!!.mLifeCycle == LIFE_PENDING) { // PENDING
            println("${TAG}开始下载！mLifeCycle:${mChannelAuthPlugin!!.mLifeCycle}")
            try {
                HostApplicationUtils.forceDownload(PLUGIN_CHANNEL_AUTH)
                // Marks the start of the six-minute download window that listenDownloadState
                // checks.
                startDownloadTime = System.currentTimeMillis();
                listenDownloadState();
            } catch (e: Throwable) {
                println("$TAG catch Throwable:$e")
                doOnPluginResult(false, "download_failed")
            }
        } else if (mChannelAuthPlugin!!.mLifeCycle == LIFE_INSTALLING) { // installing 正在安装中
            mHandler?.postDelayed({
                initCQPlugin()
            }, 2000);
        } else if (mChannelAuthPlugin!!.isInstalled()) { // installed 已安装完毕
            if (!Mira.isPluginLoaded(PLUGIN_CHANNEL_AUTH)) {
                Mira.loadPlugin(PLUGIN_CHANNEL_AUTH)
            }
            doOnPluginResult(true, "success")
        } else if (mChannelAuthPlugin!!.mLifeCycle == LIFE_INSTALL_FAILED || mChannelAuthPlugin!!.mLifeCycle == LIFE_RESOLVE_FAILED) { // install fail 安装失败 !!!
            println("$TAG 插件安装失败！！！ 原因：${mChannelAuthPlugin!!.mLifeCycle}!!!")
            doOnPluginResult(false, "install_failed_${mChannelAuthPlugin!!.mLifeCycle}")
        }
    }

    /**
     * 开始鉴权
     */
    private fun beginChannelAuth() {
        println("$TAG 开始重庆渠道鉴权!")
        try {
            // The class lives inside the plugin, so this lookup only works after the plugin is
            // loaded; any failure is only printed.
            val clazz = Class.forName(CHONGQING_CABLE_AUTH_FULL_PACKAGE_NAME)
            val method = clazz?.getMethod("loginAuthentication")
            method?.invoke(clazz.newInstance())
        } catch (e: Exception) {
            println("$TAG beginChannelAuth catch $e")
        }
    }

    /**
     * 监听下载
     */
    private fun listenDownloadState() {
        // 6 * 60 * 1000 = 360000 ms, so with a 10 s poll there are about 36 checks before timeout
        // is reported.
        if (System.currentTimeMillis() - startDownloadTime > 6 * 60 * 1000) {
            doOnPluginResult(false, "timeout")
        } else {
            if (mChannelAuthPlugin!!.isInstalled()) { // 已下载完毕
                if (!Mira.isPluginLoaded(PLUGIN_CHANNEL_AUTH)) {
                    Mira.loadPlugin(PLUGIN_CHANNEL_AUTH)
                }
                doOnPluginResult(true, "success")
            } else { // 尚在下载中 继续10s检测时间片
                mHandler?.postDelayed({
                    listenDownloadState()
                }, 10 * 1000)
            }
        }
    }

    private fun doOnPluginResult(success: Boolean, errorCode: String) {
        println("$TAG doOnPluginResult $success")
        // Clears all queued polls so that no further check fires after a result.
        mHandler?.removeCallbacksAndMessages(null)
        if (success) {
            beginChannelAuth()
        } else {
            ALog.d("channel_auth",  " 渠道启动鉴权插件下载失败！")
            AppLogCompat.onEventV3("channel_login_auth_result", "result", "fail", "error_code", errorCode)
        }
    }
}
