/*
 * Initializer that ignores init's app and params and calls ALogManager.init with the context, flag
 * and config captured at construction.
 */
package com.bytedance.android.live.saas.middleware.alog

import android.app.Application
import android.content.Context
import com.bytedance.android.live.saas.middleware.config.Initializer

class ALogInitTask(private val context: Context?, private val standalone: Boolean, private val config: ALogConfig) : Initializer<ALogConfig> {
    override fun init(app: Application, params: ALogConfig) {
        ALogManager.init(context, standalone, config)
    }
}
