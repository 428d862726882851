package com.bytedance.android.live.saas.middleware.config

object ConfigLoader {
    val instance get() = this
    /**
     * Generate holder for given factory and config as param.
     */
    fun <T, C: Any> load(configParams: C, configuration: AppLogFunctionFactory<T, C>): ConfigHolder<T, C> {
        // The holder gets the same config object it was created from, so mParams is set before any
        // caller can read it.
        return configuration.create(configParams).apply { mParams = configParams }
    }
}
