/*
 * Reports energy-saving mode switches as analytics events and remembers whether the mode is
 * currently on. reportModeOn and reportModeOff each build a JSON payload and send it through
 * AppLogCompat.onEventV3. The payload holds the stream's log_pb fields, login state, the player
 * commands' isError flag as is_vip, the device score and resolution data. Each then sets the
 * shared energySavingOn flag, which getEnergySavingOn exposes.
 */
package com.alvabex.tv.plugin.library.player.playback

import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy
import android.view.KeyEvent
import org.json.JSONObject

object EnergySavingTracker {
    /**
     * Lets Java callers reach the singleton as EnergySavingTracker.instance rather than INSTANCE.
     */
    @JvmField val instance = this
    private var switchTime = 0
    /**
     * Set to true only by reportModeOn and to false only by reportModeOff.
     */
    private var energySavingOn = false
    private var reportEnabled = true

    fun setSwitchTime(switchTime: Int) {
        this.switchTime = switchTime
    }

    fun getEnergySavingOn() = energySavingOn

    fun reportModeOn(
        streamBean: StreamBean,
        energySavingType: String,
        startTime: String,
        originResolution: String?
    ) {
        val json = JSONObject()
        json.put("category_name", streamBean.log_pb?.category_name)
        json.put("energy_saving_type", energySavingType)
        json.put("gid", streamBean.log_pb?.group_id)
        json.put("group_source", streamBean.log_pb?.group_source)
        json.put("start_time", startTime)
        json.put("origin_resolution", originResolution)
        // Login state is sent as 1 or 0 rather than as a boolean.
        json.put(
            "is_login",
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin) 1 else 0
        )
        // The is_vip field is filled from the player commands' isError flag, sent as 1 or 0.
        json.put(
            "is_vip",
            if (PluginServiceLocator.obtainService(PlayerProvider::class.java)
                    .getPlayerCommands().isError
            ) 1 else 0
        )
        json.put("device_score", DeviceScoreHelper.getDeviceScore())
        json.put("switch_clarity_manually_time", ResolutionStrategy.getManualSwitchElapsed())
        json.put("clarity", ResolutionStrategy.getDisplaySizes())
        AppLogCompat.onEventV3("energy_saving_mode_on", json)
        // The flag changes only after the event has been handed to AppLogCompat, so a throw while
        // building the payload leaves it unchanged.
        energySavingOn = true
    }

    fun reportModeOff(
        streamBean: StreamBean,
        energySavingType: String,
        startTime: String,
        endTime: String,
        stayDuration: String,
        videoViewCount: Int,
        alteredResolution: String?,
        exitType: String? = null,
        event: KeyEvent? = null
    ) {
        val json = JSONObject()
        json.put("category_name", streamBean.log_pb?.category_name)
        json.put("energy_saving_type", energySavingType)
        json.put("gid", streamBean.log_pb?.group_id)
        json.put("group_source", streamBean.log_pb?.group_source)
        json.put("start_time", startTime)
        json.put("end_time", endTime)
        json.put("stay_duration", stayDuration)
        json.put("video_view_count", videoViewCount)
        json.put("altered_resolution", alteredResolution)
        json.put(
            "is_login",
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin) 1 else 0
        )
        json.put(
            "is_vip",
            if (PluginServiceLocator.obtainService(PlayerProvider::class.java)
                    .getPlayerCommands().isError
            ) 1 else 0
        )
        json.put("device_score", DeviceScoreHelper.getDeviceScore())
        json.put("switch_clarity_manually_time", ResolutionStrategy.getManualSwitchElapsed())
        json.put("clarity", ResolutionStrategy.getDisplaySizes())
        // With no key event this puts a null value, and JSONObject.put with null removes the key,
        // so trigger_action is then absent; a null originResolution drops its field the same way.
        json.put("trigger_action", event?.toEventString())
        // An empty exitType is left out just like null.
        if (!exitType.isNullOrEmpty()) {
            json.put("exit_type", exitType)
        }
        AppLogCompat.onEventV3("energy_saving_mode_off", json)
        energySavingOn = false
    }

    /**
     * Maps remote and hardware keys to the fixed names used in trigger_action. Unmapped keys fall
     * back to the decimal key code, so KEYCODE_ENTER gives "66".
     */
    fun KeyEvent.toEventString(): String {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> "volumn_up"
            KeyEvent.KEYCODE_VOLUME_DOWN -> "volumn_down"
            KeyEvent.KEYCODE_VOICE_ASSIST -> "voice_assistance"
            KeyEvent.KEYCODE_BACK -> "back"
            KeyEvent.KEYCODE_DPAD_UP -> "up_click"
            KeyEvent.KEYCODE_DPAD_DOWN -> "down_click"
            KeyEvent.KEYCODE_DPAD_LEFT -> "left_click"
            KeyEvent.KEYCODE_DPAD_RIGHT -> "right_click"
            KeyEvent.KEYCODE_MENU -> "menu_click"
            KeyEvent.KEYCODE_DPAD_CENTER -> "ok_click"
            else -> keyCode.toString()
        }
    }
}
