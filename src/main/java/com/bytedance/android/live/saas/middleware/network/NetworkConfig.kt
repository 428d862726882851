package com.bytedance.android.live.saas.middleware.network

/**
 * 定义网络配置
 */
data class NetworkConfig(
    val retrofit: NetworkMarker?,
    val standalone: Boolean,
    val cornet: Boolean = false,
    val isCornet2B: Boolean = false
)
