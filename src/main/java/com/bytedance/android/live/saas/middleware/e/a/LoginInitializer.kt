/*
 * Seeds LoginState from the config; a null initOpenId becomes an empty string and is pushed to
 * current observers.
 */
package com.bytedance.android.live.saas.middleware.e.a

import android.app.Application
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.e.LoginConfig

class LoginInitializer : Initializer<LoginConfig> {

    override fun init(app: Application, params: LoginConfig) {
        LoginState.clear()
        LoginState.setOpenId(params.initOpenId)
    }
}
