/*
 * Keeps the chosen cast receiver device name in memory and in shared preferences, defaulting to
 * NAME_1 when nothing is saved.
 */
package com.alvabex.tv.plugin.projectcast

import com.alvabex.tv.plugin.utils.SharedPrefHelper
import kotlin.jvm.JvmStatic

object DeviceNameConfig {

    private const val SP_NAME_CAST_SINK = "sp_ott_cast_sink"
    private const val SP_KEY_DEVICE_NAME = "device_name"
    private var deviceName = SharedPrefHelper.getInstance()
        .getString(
            SP_NAME_CAST_SINK,
            SP_KEY_DEVICE_NAME,
            DeviceName.NAME_1.value
        )

    @JvmStatic
    fun changeDeviceName(name: DeviceName) {
        // Updates memory first, so getDeviceName reflects the change without rereading
        // preferences.
        deviceName = name.value
        SharedPrefHelper.getInstance().putString(SP_NAME_CAST_SINK, SP_KEY_DEVICE_NAME, name.value)
    }

    @JvmStatic
    fun getDeviceName(): DeviceName {
        // Maps the stored string back to its enum; an unknown stored value falls back to NAME_1.
        return when (deviceName) {
            DeviceName.NAME_1.value -> DeviceName.NAME_1
            DeviceName.NAME_2.value -> DeviceName.NAME_2
            DeviceName.NAME_3.value -> DeviceName.NAME_3
            else -> DeviceName.NAME_1
        }
    }
}
