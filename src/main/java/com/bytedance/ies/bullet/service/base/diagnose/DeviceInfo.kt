/*
 * Plain holder of device and OS description strings, all null until set except platform, which
 * starts as "Android".
 */
package com.bytedance.ies.bullet.service.base.diagnose

class DeviceInfo {
    var deviceModel: String? = null
    var deviceScore: String? = null
    var osName: String? = null
    var osVersion: String? = null
    var platform: String = "Android"
    var platformVersion: String? = null
    var cpuArch: String? = null
    var model: String? = null
    var screenPpi: String? = null
    var screen: String? = null
}
