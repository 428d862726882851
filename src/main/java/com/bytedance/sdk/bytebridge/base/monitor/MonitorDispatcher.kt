/*
 * Routes each monitor event to the host's monitor listener, and picks which callback to use by
 * checking the calling thread through BridgeHelper.
 */
package com.bytedance.sdk.bytebridge.base.monitor

import com.bytedance.sdk.bytebridge.base.BridgeEnvironment
import com.bytedance.sdk.bytebridge.base.thread.BridgeHelper

/**
 * 桥接事件监控统一分发器。
 */
object MonitorDispatcher {

    /**
     * 发送监控事件。
     *
     * 宿主注册了监控器时，主线程调用与非主线程调用分别交给监控器的不同回调；未注册时不做处理。
     *
     * @param monitorInfo 待输出的监控 info
     */
    fun dispatch(monitorInfo: MonitorInfo) {
        // When the config returns no monitor, dispatch does nothing.
        BridgeEnvironment.getConfig().getMonitor()?.let { monitorListener ->
            if (BridgeHelper.isMainThread()) {
                monitorListener.addListener(monitorInfo)
            } else {
                monitorListener.removeListener(monitorInfo)
            }
        }
    }
}
