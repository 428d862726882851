/*
 * Receives a broadcast whose "ottcontroller" extra holds comma-separated key=value pairs, and
 * writes each pair into two preference stores. Each value is typed by trying int first, then a
 * case-insensitive true or false as boolean, and otherwise keeping it as a string. After every
 * pair is written, it sets a flag in a separate settings preference file to false.
 */
package com.alvabex.tv.plugin.app.framework.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils

import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.pluto.Pluto

class SettingsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        // Command format: "key=value,key=value"; values are stored as int, boolean or string
        val controller = intent.getStringExtra("ottcontroller")
        // Empty pieces, such as the one left by a trailing comma in "a=1,", are skipped.
        controller!!.split(",").forEach {
            if (TextUtils.isEmpty(it)) {
                return@forEach
            }
            val splits = it.split("=")
            val key = splits[0]
            // Only the first two pieces are read, so "a=b=c" stores "b" under key "a".
            val value = splits[1]
            // Every pair goes to both stores under the same key and type.
            val appSp = SharedPrefHelper.getInstance().getSp("app_setting")
            val pluginSp = SharedPrefHelper.getInstance().getSp("plugin_setting")
            // Int is tried first, so "1" becomes int 1 and never a boolean or string.
            val valueInt = value.toIntOrNull()
            if (valueInt != null) {
                appSp.edit().putInt(key, valueInt).apply()
                pluginSp.edit().putInt(key, valueInt).apply()
                return@forEach
            }
            // Case-insensitive, so "TRUE" and "False" are stored as booleans, and parseBoolean
            // also ignores case.
            val valueBoolean = value.toLowerCase() == "true" || value.toLowerCase() == "false"
            if (valueBoolean) {
                val valueB = java.lang.Boolean.parseBoolean(value)
                appSp.edit().putBoolean(key, valueB).apply()
                pluginSp.edit().putBoolean(key, valueB).apply()
                return@forEach
            }
            appSp.edit().putString(key, value).apply()
            pluginSp.edit().putString(key, value).apply()
        }
        // Runs once after the loop, even when no pair was written. It uses the plugin
        // application's context rather than the one passed in.
        val edit = Pluto.getSharedPreferences(AbsPluginApplication.getInst(), "sp_name_settings", Context.MODE_PRIVATE).edit()
        edit.putBoolean("sp_key_need_request_settings", false)
        edit.apply()
    }

}
