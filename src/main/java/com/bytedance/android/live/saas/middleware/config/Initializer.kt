package com.bytedance.android.live.saas.middleware.config

import android.app.Application

/**
 * Sets up one middleware from its config when the SDK starts.
 */
interface Initializer<C> {
    fun init(app: Application, params: C)
}
