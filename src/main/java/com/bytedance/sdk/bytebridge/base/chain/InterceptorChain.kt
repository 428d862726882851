package com.bytedance.sdk.bytebridge.base.chain

import com.bytedance.sdk.bytebridge.base.context.BridgeContext2
import com.bytedance.sdk.bytebridge.base.model.BridgeInfo
import java.util.LinkedList

/**
 * 桥接拦截器链
 * 负责以链条模式执行一组拦截器。
 */
abstract class InterceptorChain {

    private val properties = LinkedList<BridgeHandler>()

    /**
     * 触发拦截链
     * @param bridgeInfo 桥接入参
     * @param bridgeContext 桥接上下文
     * @return 没有拦截器或任一拦截器返回 `true` 时为 `true`，否则为 `false`
     */
    fun intercept(bridgeInfo: BridgeInfo, bridgeContext: BridgeContext2): Boolean {
        // An empty chain lets the call through; otherwise the first handler that returns true
        // stops the walk, so later handlers never run.
        if (properties.isEmpty()) return true
        properties.forEach {
            if (it.handle(bridgeInfo, bridgeContext)) {
                return true
            }
        }
        // Reached only when every handler returned false.
        return false
    }
}
