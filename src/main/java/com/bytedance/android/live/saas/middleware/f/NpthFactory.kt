/*
 * Chooses the crash-monitoring holder from NpthConfig. Standalone or ToB configs get a
 * Dagger-provided holder keyed by FuncType, with ToB taking precedence. All other configs get
 * EmptyFunction, which has no initializer and a null value.
 */
package com.bytedance.android.live.saas.middleware.f

import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.di.Dagger_BDComponent
import com.bytedance.android.live.saas.middleware.di.FuncType
import javax.inject.Inject
import javax.inject.Named

class NpthFactory : AppLogFunctionFactory<Any, NpthConfig> {

    /**
     * Filled only by daggerComponent.inject, so it stays uninitialized unless create takes the
     * injecting branch.
     */
    @Inject
    @field:Named("npth")
    lateinit var mFunctionMap: Map<FuncType, ConfigHolder<Any, NpthConfig>>

    override fun create(conf: NpthConfig): ConfigHolder<Any, NpthConfig> {
        return if (conf.standalone || conf.isToBVersion) {
            daggerComponent.inject(this)
            // Throws NullPointerException if the injected map lacks the chosen FuncType entry.
            if (conf.isToBVersion) mFunctionMap[FuncType.TYPE_TOB]!!
            else mFunctionMap[FuncType.TYPE_INHOUSE]!!
        } else {
            EmptyFunction()
        }
    }

    class EmptyFunction : ConfigHolder<Any, NpthConfig>() {
        override fun getInitializer(): Initializer<NpthConfig>? = null

        override fun getValue(): Any? = null
    }

    companion object {
        private val daggerComponent = Dagger_BDComponent.create()
    }
}
