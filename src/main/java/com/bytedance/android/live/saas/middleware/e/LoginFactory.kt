/*
 * Builds the login middleware holder. create ignores its config and returns a new LoginFunction.
 * That holder's value is always the LoginState singleton, and its initializer is a fresh
 * LoginInitializer. Every holder therefore shares one login state, which LoginInitializer.init
 * resets from LoginConfig.initOpenId.
 */
package com.bytedance.android.live.saas.middleware.e

import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.e.a.LoginInitializer
import com.bytedance.android.live.saas.middleware.e.a.LoginState

/**
 * 登陆中间件
 */
class LoginFactory : AppLogFunctionFactory<AccountService<*>, LoginConfig> {

    override fun create(conf: LoginConfig): ConfigHolder<AccountService<*>, LoginConfig> {
        return LoginFunction()
    }

    class LoginFunction : ConfigHolder<AccountService<*>, LoginConfig>() {
        override fun getValue(): AccountService<*> = getState()

        override fun getInitializer(): Initializer<LoginConfig> {
            return LoginInitializer()
        }

        fun getState(): AccountService<*> = LoginState
    }
}
