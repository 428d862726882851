package com.bytedance.sdk.bytebridge.base.monitor

import com.bytedance.sdk.bytebridge.base.context.BridgeContext2
import com.bytedance.sdk.bytebridge.base.error.BridgeErrorType
import com.bytedance.sdk.bytebridge.base.model.SynchronizeType
import com.bytedance.sdk.bytebridge.base.result.BridgeResult2

/**
 * 监控info，其中包含Bridge调用的基础信息如Bridge名字、执行的时间等信息
 *
 * @property originInfo 原始来的信息
 * @property bridgeErrorType 错误类型
 * @property context Monitor的上下文
 * @property result Bridge执行结果
 * @property bridgeContext bridge上下文
 * @constructor Creates a new instance with the provided info.
 */
class MonitorInfo(
    val originInfo: BridgeOriginInfo,
    private val bridgeErrorType: BridgeErrorType,
    private val context: Context,
    private val result: BridgeResult2?,
    private val bridgeContext: BridgeContext2?
) {

    /**
     * endTime is a Long; the other fields are plain strings.
     */
    data class Context(
        val activity: String, val webView: String, val url: String, val endTime: Long
    )

    /**
     * 时机类型标志 true 同步时机， false 异步时机
     */
    private val isSync: Boolean by lazy { originInfo.eventType.getCallType() == SynchronizeType.SYNC }

    /**
     * 接口调用类型
     */
    interface CallTypeProvider {
        /**
         * 接口回调的类型
         */
        fun getCallType(): SynchronizeType
    }
}
