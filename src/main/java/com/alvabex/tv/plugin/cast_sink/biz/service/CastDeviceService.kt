/*
 * Implements CastDeviceApi without state of its own. Device-name reads and writes go to
 * DeviceNameConfig, release() calls LelinkPluginLoader.initLelinkPlugin(), and isConnected()
 * returns CastUtils.hasMigrateToPluginCast().
 */
package com.alvabex.tv.plugin.cast_sink.biz.service

import com.alvabex.tv.plugin.cast_sink.biz.LelinkPluginLoader
import com.alvabex.tv.plugin.projectcast.CastUtils
import com.alvabex.tv.plugin.projectcast.DeviceName
import com.alvabex.tv.plugin.projectcast.DeviceNameConfig
import com.alvabex.tv.plugin.service.cast.CastDeviceApi

class CastDeviceService : CastDeviceApi {

    override fun getDeviceName(): DeviceName {
        return DeviceNameConfig.getDeviceName()
    }

    override fun setDeviceName(name: DeviceName) {
        DeviceNameConfig.changeDeviceName(name)
    }

    override fun release() {
        LelinkPluginLoader.initLelinkPlugin()
    }

    override fun isConnected(): Boolean {
        return CastUtils.hasMigrateToPluginCast()
    }
}
