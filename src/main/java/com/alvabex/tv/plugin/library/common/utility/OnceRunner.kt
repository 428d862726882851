package com.alvabex.tv.plugin.library.common.utility

import android.content.Context
import android.content.SharedPreferences
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.pluto.Pluto

/**
 * Runs an action once per key across launches by recording the first run's time in the sp_only
 * preferences. Later calls with a recorded key run fallback instead.
 */
object OnceRunner {
    private val executedKeys = mutableSetOf<String>()
    private val prefs: SharedPreferences = Pluto.getSharedPreferences(
        AbsPluginApplication.getInst(),
        "sp_only",
        Context.MODE_PRIVATE
    )

    fun runOnceNoFallback(key: String) {
        runOnce(key, {

        }, {})
    }

    @JvmStatic
    fun runOnce(key: String, mainAction: () -> Unit, fallback: (() -> Unit)?) {
        if (!prefs.contains(key) || System.currentTimeMillis() - prefs.getLong(
                key,
                0
            ) >= Long.MAX_VALUE
        ) {
            val now = System.currentTimeMillis()
            // apply() updates the in-memory preferences at once, so a repeated call right after
            // already sees the key.
            prefs.edit().run {
                putLong(key, now)
                apply()
            }
            mainAction.invoke()
            return
        }
        fallback?.invoke()
    }

}
