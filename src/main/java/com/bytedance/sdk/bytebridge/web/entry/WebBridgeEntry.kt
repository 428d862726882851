package com.bytedance.sdk.bytebridge.web.entry

import com.bytedance.sdk.bytebridge.base.BridgeCore
import com.bytedance.sdk.bytebridge.base.context.BridgeContext2
import com.bytedance.sdk.bytebridge.base.result.BridgeResult2

/**
 * WebView 侧统一的桥接入口。
 *
 * 负责把由 H5 发起的桥接请求转交给核心处理。
 */
object WebBridgeEntry {

    /**
     * 转发 H5 投递的 Bridge 请求，不返回结果。
     */
    fun dispatch(context: BridgeContext2) {
        // Same processing as execute, but the result is discarded.
        BridgeCore.process(context)
    }

    /**
     * 转发 H5 投递的 Bridge 请求，并返回执行结果。
     */
    fun execute(context: BridgeContext2): BridgeResult2 {
        // The result is returned as is, with no further checks on it.
        return BridgeCore.process(context)
    }
}
