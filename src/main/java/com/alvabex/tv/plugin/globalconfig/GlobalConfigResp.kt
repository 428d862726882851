package com.alvabex.tv.plugin.globalconfig

/**
 * 全局配置请求响应
 */
data class GlobalConfigResp(
    val data: GlobalConfig? = null,
    val message: String? = null,
)
