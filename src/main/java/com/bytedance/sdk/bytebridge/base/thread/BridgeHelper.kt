/*
 * Holds process-wide singletons (a bridge registry and a Handler on the main looper) plus string
 * and thread helpers shared across layers.
 */
package com.bytedance.sdk.bytebridge.base.thread

import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.bytebridge.base.registry.BridgeRegistry

/**
 * 提供跨层复用的辅助方法。
 */
object BridgeHelper {

    /**
     * 全局的桥接注册中心
     */
    val registry = BridgeRegistry()

    /**
     * 主线程的 [Handler]
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 获取 bridgeName 的最后一个片段
     */
    fun lastSegment(bridgeName: String): String {
        // For example, "app.user.login" yields "login", while a name without dots comes back
        // whole.
        return bridgeName.split(".").last()
    }

    /**
     * 是否当前运行在主线程
     */
    fun isMainThread(): Boolean {
        // A thread without a looper has a null myLooper, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper() && Looper.getMainLooper().thread == Thread.currentThread()
    }
}
