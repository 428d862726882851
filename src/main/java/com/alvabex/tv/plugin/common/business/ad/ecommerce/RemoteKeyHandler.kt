/*
 * Routes remote OK and Back keys for the e-commerce ad card to one weakly held listener, gated by
 * process-wide flags. No key is consumed unless keyEventsEnabled is true. isShowing decides
 * whether OK asks the card to expand or Back asks it to collapse.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce

import android.view.KeyEvent
import java.lang.ref.WeakReference

/**
 * 电商广告远程按键处理工具
 *
 * 集中管理电商广告组件的远程按键分发和状态控制
 *
 */
object RemoteKeyHandler {

    // 按键事件是否启用
    var keyEventsEnabled = false

    // 是否正在显示
    var isShowing = false

    // 是否启用返回键
    private var backEnabled = true

    // 监听器引用
    private var listenerRef: WeakReference<EcommerceAdListener>? = null

    /**
     * 设置是否启用返回键
     */
    fun setBackEnabled(enabled: Boolean) {
        backEnabled = enabled
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: EcommerceAdListener) {
        // The listener is held weakly, so once nothing else references it, it can be collected and
        // the calls are skipped.
        listenerRef = WeakReference(listener)
    }

    /**
     * 清除监听器
     */
    fun clearListener() {
        listenerRef = null
    }

    /**
     * 处理远程按键事件
     *
     * @param event 按键事件
     * @return 如果事件被消费返回 true，否则返回 false
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!keyEventsEnabled) return false

        when {
            // 确认键/OK键
            event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                // OK is consumed on both down and up while events are enabled, but only key-up
                // while not showing calls onCardExpanded(false).
                if (!isShowing && event.action == KeyEvent.ACTION_UP) {
                    listenerRef?.get()?.onCardExpanded(false)
                }
                return true
            }
            // 返回键
            event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE -> {
                // Back is consumed only while showing with back enabled; otherwise it falls
                // through to false for the host.
                if (isShowing && backEnabled) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        listenerRef?.get()?.onCardCollapsed()
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * 通知监听器并禁用返回键处理
     */
    fun dismiss() {
        listenerRef?.get()?.onCardExpanded(true)
        // After dismiss, Back stays unhandled until setBackEnabled(true) is called.
        backEnabled = false
    }
}
