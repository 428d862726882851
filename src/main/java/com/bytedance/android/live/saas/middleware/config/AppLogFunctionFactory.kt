package com.bytedance.android.live.saas.middleware.config

/**
 * Makes the holder of one middleware from its config; ConfigLoader hands the config on to it.
 */
interface AppLogFunctionFactory<T, C : Any> {
    fun create(conf: C): ConfigHolder<T, C>
}
