/*
 * Limits how far focus can move right along a TV shelf list when the account's a() check is false,
 * and runs queued callbacks after a matching account event. Every method does nothing, or returns
 * its default, unless both flags below are true. addLoginCallback queues a callback and registers
 * the one shared listener; removeLoginCallbacks clears the queue and unregisters it. Each slide
 * method reads the limit from plugin settings and calls a() afresh on every call.
 */
package com.alvabex.tv.plugin.longvideo.base.item

import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

object LoginCallbackManager {
    /**
     * Both flags are read once, when the object is first used, so later changes to the underlying
     * state are not seen.
     */
    private val pluginEnabled = AppStateUtils.isPluginEnabled()
    private val callbacks = ArrayList<() -> Unit>()
    private val loginEnabled = HostBuildUtils.isEnableLogin()

    /**
     * Holds LoginEventListener while registered and is set back to null by removeLoginCallbacks.
     */
    private var listener: x30_b? = null

    // 登录成功后依次执行已注册的回调
    private object LoginEventListener : x30_b {
        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            // Callbacks run in the order they were added, on whichever thread delivers the event,
            // and only for type 0 events when a() is true.
            if (event != null && event.type == 0) {
                val isLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()
                if (isLogin) {
                    callbacks.forEach {
                        it.invoke()
                    }
                }
            }
        }
    }

    /**
     * Written only by refreshCanSlide, and kept at its last value when either flag is false.
     */
    var canSlide = true

    //更新 focusCenter，未登录时只在 最大个数 - 3 之前居中焦点，到 最大个数 - 1 后不能再向右滑动，登录后可以任意滑动
    fun updateFocusCenter(index: Int, layoutManager: TvLinearLayoutManager): Boolean {
        var canSlideRight = true
        if (pluginEnabled && loginEnabled) {
            val normalShelfProductSlideLimitCount =
                PluginSettings.inst().mNormalShelfProductSlideLimitCount.get()
            val account = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            val isLogin = account.a()
            if (!isLogin) {
                // 如果到了某个位置，就不能再移动焦点
                layoutManager.setFocusCenter(index < (normalShelfProductSlideLimitCount - 3))
                if (index >= (normalShelfProductSlideLimitCount - 1)) {
                    canSlideRight = false
                }
            } else {
                layoutManager.setFocusCenter(true)
            }
        }
        return canSlideRight
    }

    /**
     * Returns the opposite sense to updateFocusCenter: with a limit of 10 and a() false, index 9
     * and up return true.
     */
    fun isSlideLimitReached(index: Int): Boolean {
        var canSlideRight = false
        if (pluginEnabled && loginEnabled) {
            val normalShelfProductSlideLimitCount =
                PluginSettings.inst().mNormalShelfProductSlideLimitCount.get()
            val account = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            val isLogin = account.a()
            if (!isLogin && index >= (normalShelfProductSlideLimitCount - 1)) {
                canSlideRight = true
            }
        }
        return canSlideRight
    }


    fun refreshCanSlide(index: Int, isSlidingRight: Boolean) {
        if (pluginEnabled && loginEnabled) {
            canSlide = true
            // A leftward move always leaves canSlide true.
            if (!isSlidingRight) {
                return
            }
            val normalShelfProductSlideLimitCount =
                PluginSettings.inst().mNormalShelfProductSlideLimitCount.get()
            val account = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            val isLogin = account.a()
            if (!isLogin) {
                // 如果到了某个位置，就不能再移动焦点
                if (index >= (normalShelfProductSlideLimitCount - 1)) {
                    canSlide = false
                }
            }
        }
    }

    fun addLoginCallback(callback: () -> Unit) {
        if (pluginEnabled && loginEnabled) {
            // The same callback can be added more than once, and each call passes the listener to
            // a() again.
            callbacks.add(callback)
            if (listener == null) {
                listener = LoginEventListener
            }
            BDAccountDelegate.instance(
                AbsPluginApplication.getInst()
            ).a(listener)
        }
    }

    fun removeLoginCallbacks() {
        if (pluginEnabled && loginEnabled) {
            callbacks.clear()
            BDAccountDelegate.instance(
                AbsPluginApplication.getInst()
            ).b(listener)
            listener = null
        }
    }
}
