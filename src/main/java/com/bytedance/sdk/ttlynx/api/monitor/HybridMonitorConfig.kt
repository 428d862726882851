package com.bytedance.sdk.ttlynx.api.monitor

/**
 * Every report switch defaults to on; a caller must turn each one off explicitly.
 */
class HybridMonitorConfig {

    // 是否可以上报监控数据
    var enableMonitor = true
    // 是否可以上报性能数据
    var enablePerfReport = true
    // 是否可以上报白屏数据
    var enableBlankReport = true
    // 是否可以上报JsBridge数据
    var enableJsbReport = true
    // 是否开启resource_fetch监控
    var enableFetchReport = true
    // 标识secondary virtual_aid
    var virtualAID: String? = ""
    // biztag标识 用于区分不同biztag
    var biztag: String = ""
}
