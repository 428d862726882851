/*
 * Holds the inputs of one bridge call for monitoring: its name, call type and params are public,
 * while its detail and creation time stay private.
 */
package com.bytedance.sdk.bytebridge.base.monitor

import org.json.JSONObject

/**
 * If no timestamp is passed, it defaults to the wall-clock milliseconds at construction.
 */
open class BridgeOriginInfo(
    val bridgeName: String,
    /**
     * 桥接方法的描述
     */
    private val detail: String?,
    /**
     * 桥接方法的调用类型
     */
    val eventType: MonitorInfo.CallTypeProvider,
    /**
     * 桥接方法的入参
     */
    val params: JSONObject?,
    /**
     * 桥接方法创建的时间
     */
    private val timestamp: Long = System.currentTimeMillis()
)
