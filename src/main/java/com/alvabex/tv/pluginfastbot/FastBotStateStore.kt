/*
 * Keeps one integer fast bot state in a private shared-preferences file. The file is obtained
 * through Pluto with the application context.
 */
package com.alvabex.tv.pluginfastbot

import android.content.Context
import com.pluto.Pluto

object FastBotStateStore {
    private const val FAST_BOT_STATE_STORE_SP = "fast_bot"
    private const val KEY_FAST_BOT_STATE = "fast_bot_state"

    fun setFastBotState(context: Context, state: Int) {
        Pluto.getSharedPreferences(context.applicationContext, FAST_BOT_STATE_STORE_SP, Context.MODE_PRIVATE)
            .edit().apply {
                putInt(KEY_FAST_BOT_STATE, state)
                apply()
            }
    }

    fun getFastBotState(context: Context): Int {
        // A key that was never written reads as 0, the same value as an explicit 0 state.
        return Pluto.getSharedPreferences(context.applicationContext, FAST_BOT_STATE_STORE_SP, Context.MODE_PRIVATE)
            .getInt(KEY_FAST_BOT_STATE, 0)
    }
}
