/*
 * Gathers device and app identifiers for the auth request. buildDeviceInfo serialises hardware,
 * network, OS and host-app details into one JSON string. getDeviceId picks the first available
 * analytics device id. getPublicKey maps a numeric id to a fixed encoded string. UpmAuthTask calls
 * getDeviceId twice: once to decide whether to wait for an id before requesting, and again as the
 * id it posts.
 */
package com.alvabex.tv.plugin.auth.request

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.bytedance.common.utility.NetworkUtils
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.utils.AppFrameworkConfig
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.account.DeviceInfo
import com.pluto.Pluto
import com.ss.android.common.applog.TeaAgent
import org.json.JSONObject

object AuthHelper {
    @JvmStatic
    fun buildDeviceInfo(uuid: String): String {
        val jsonObject = JSONObject()
        jsonObject.put("uuid", uuid)
        jsonObject.put("chip", Build.HARDWARE)
        jsonObject.put("wifiMac", NetworkUtils.getMacAddress(AbsPluginApplication.getInst()))
        jsonObject.put("eth0Mac", DeviceInfo.getEthMac())
        jsonObject.put("androidV", Build.VERSION.RELEASE)
        // In debug mode the block below overwrites this appName with the bare channel and adds a
        // deviceId field. JSONObject.put replaces an earlier value stored under the same key.
        jsonObject.put("appName", HostApplicationUtils.getChannel() +"示例影视")
        jsonObject.put("appV", HostApplicationUtils.getVersion())
        jsonObject.put("manufacturer", "example-vendor")
        jsonObject.put("servVersion", Build.VERSION.SDK_INT.toString())
        // tvid is the configured auth prefix followed by the uuid. When the configured prefix is
        // empty, getTvidPrefix falls back to its fixed default prefix.
        jsonObject.put("tvid", getTvidPrefix() + uuid)
        jsonObject.put("Devicemodel", "xg_" + Build.MODEL)
        if (DebugUtils.isDebugMode()) {
            jsonObject.put("appName", HostApplicationUtils.getChannel())
            jsonObject.put("deviceId", uuid)
        }
        return jsonObject.toString()
    }

    private fun getTvidPrefix(): String {
        val prefix = AppFrameworkConfig.getAuthPrefix()
        return if (TextUtils.isEmpty(prefix)) "03013R989" else prefix
    }

    @JvmStatic
    fun getDeviceId(): String {
        // Checks sources in order: the server device id, then the client UDID, then the device_id
        // saved in the applog_stats preferences, which is read only when the settings flag is
        // enabled. Whichever value is found first gets the "xg_" prefix. If none is found the
        // result is "xg_0", so the returned string is never empty.
        if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
            return "xg_" + TeaAgent.getServerDeviceId()
        } else if (!TextUtils.isEmpty(TeaAgent.getClientUDID())) {
            return "xg_" + TeaAgent.getClientUDID()
        }
        if (PluginSettings.inst()
                .mUpmAuthOptEnable.enable()
        ) {
            var deviceId = Pluto.getSharedPreferences(
                AbsPluginApplication.getInst(),
                "applog_stats", Context.MODE_PRIVATE
            )?.getString("device_id", null)
            if (!TextUtils.isEmpty(deviceId)) {
                return "xg_$deviceId"
            }
        }
        return "xg_0"
    }

    @JvmStatic
    fun getPublicKey(id: Int): String {
        // Ids 1 through 8 each map to one fixed string. Any other id, including 0 or a negative,
        // yields an empty string.
        return when (id) {
            1 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIWUUQxpBt0O5vYsPABBJ95PHA0eN2+Wz5LTnli+vAECxz70QgdnogiJSrJl30CA7s8AOhNK5juPUf1vFETueCcCAwEAAQ=="
            2 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ6VhlDlff6TkgWD9CmosCWKCk0GUXqane1MKE3Gs62CjV56DSk0HImIJnLVKq6FyKtfzmw5drXEFbjQ6WcAMPcCAwEAAQ=="
            3 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKjTTzrfUDuFJp35VHuII4MCz/Z3uJNdV+171XpP1c2XnXf7EXoXNwnUK/eU/KHL/aMU14QRRecvN/P49A+FQ7cCAwEAAQ=="
            4 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJckUMeUmJtBFNvhBkVuSzZ0qhPquxuEiEeU4bPwfCpcRG3BS+7mQTOJLtNeYkzEVJCv7+/aqNLMEpWDRN9ga9MCAwEAAQ=="
            5 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALmmCXFGV/3C+0tCMYMm+tJFw9dPo8v+auymCbHJeEr2HpP0TYk9RDhuhin4W2lsRLnHjBuobSrq34IYVSfRgIECAwEAAQ=="
            6 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJGokAtA973PBk/oBWoHPw5ZMNanpnUW8qkvqslNtZO49d4kq6qF+85TfvYBl8w2Ovp067JJ7V4eRXCeN5ueODUCAwEAAQ=="
            7 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALFgiuwXi+LRS5r4dFOizZG8zONQVpGIwdsBozroUIYqjjfH8hlWxlGYV08q2XP9cx/tdP2JM5J6zm7V+OUW17cCAwEAAQ=="
            8 -> "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKjTQwBPJT1x2i/YvktGN+H9tk9LW3LUKTX/zMluUvyAVHbqZZWXe7DQMkUQGbfTRSKuKU+VThrk1R9hmxta7A8CAwEAAQ=="
            else -> ""
        }
    }
}
