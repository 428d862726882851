/*
 * Holds the cast sink's device name in memory and in shared preferences, loading the stored string
 * once on first use. changeDeviceName updates both copies, and getDeviceName maps the string back
 * to a DeviceName.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils

import com.alvabex.tv.plugin.projectcast.DeviceName
import com.alvabex.tv.plugin.utils.SharedPrefHelper

object DeviceNameConfig {

    private const val SP_NAME_CAST_SINK = "sp_ott_cast_sink"

    private const val SP_KEY_DEVICE_NAME = "device_name"

    @JvmStatic
    private var deviceName: String =
        SharedPrefHelper.getInstance().getString(SP_NAME_CAST_SINK, SP_KEY_DEVICE_NAME, DeviceName.NAME_1.value)

    @JvmStatic
    fun changeDeviceName(name: DeviceName) {
        deviceName = name.value
        SharedPrefHelper.getInstance().putString(SP_NAME_CAST_SINK, SP_KEY_DEVICE_NAME, name.value)
    }

    @JvmStatic
    fun getDeviceName(): DeviceName {
        // A stored string that matches none of the three values falls back to NAME_1, which is
        // also the default when nothing is stored.
        if (deviceName == DeviceName.NAME_1.value) {
            return DeviceName.NAME_1
        } else if (deviceName == DeviceName.NAME_2.value) {
            return DeviceName.NAME_2
        } else if (deviceName == DeviceName.NAME_3.value) {
            return DeviceName.NAME_3
        }

        return DeviceName.NAME_1
    }
}
