/*
 * Plugs Fresco into the Initializer contract by delegating to FrescoSetup.initialize, ignoring the
 * FrescoConfig params.
 */
package com.bytedance.android.live.saas.middleware.fresco

import android.app.Application
import com.bytedance.android.live.saas.middleware.config.Initializer

class FrescoInitializer : Initializer<FrescoConfig> {
    /** Initialize fresco with your app. */
    override fun init(app: Application, params: FrescoConfig) {
        FrescoSetup.initialize(app)
    }
}
