package com.alvabex.tv.plugin.globalconfig

/**
 * 全局配置
 */
data class GlobalConfig(
    var refresh_conf_interval: Int,
    var report_channel_config: ReportChannelConfig? = null
)
