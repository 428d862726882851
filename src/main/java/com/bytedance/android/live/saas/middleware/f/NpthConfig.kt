package com.bytedance.android.live.saas.middleware.f

/**
 * 崩溃监控框架
 * standalone: 独立模式
 * isToBVersion: 是否 2B 场景
 * appId: 应用 ID
 * params: 扩展参数
 */
data class NpthConfig @JvmOverloads constructor(
    val standalone: Boolean = false,
    val isToBVersion: Boolean = false,
    val appId: String? = null,
    var params: Map<String, Any> = mapOf()
)
