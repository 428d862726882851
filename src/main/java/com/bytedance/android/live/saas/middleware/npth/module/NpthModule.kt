/*
 * Dagger module that provides, under the name npth, a config holder whose value is always null and
 * whose initializer is built from the NPTH_PARAMS entry of the holder's params.
 */
package com.bytedance.android.live.saas.middleware.npth.module

import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.f.NpthConfig
import com.bytedance.android.live.saas.middleware.f.NpthInitializer
import com.bytedance.android.live.saas.middleware.f.NpthParam
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class NpthModule {

    @Named("npth")
    @Provides
    fun provideNpthConfig(): ConfigHolder<Any, NpthConfig> {
        return object : ConfigHolder<Any, NpthConfig>() {

            override fun getValue(): Any? = null

            override fun getInitializer(): Initializer<NpthConfig> {
                    // A missing NPTH_PARAMS entry throws here, and the cast fails at runtime if
                    // the entry is not an NpthParam.
                    val npthParam = mParams.params["NPTH_PARAMS"] ?: throw IllegalArgumentException("in-house usage NPTH_PARAMS must not be null.")
                    return NpthInitializer(npthParam as NpthParam)
                }
        }
    }
}
