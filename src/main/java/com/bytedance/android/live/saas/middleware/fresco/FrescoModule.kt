package com.bytedance.android.live.saas.middleware.fresco

import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.di.DaggerComponent
import com.bytedance.android.live.saas.middleware.di.Dagger_BDComponent
import com.bytedance.android.live.saas.middleware.di.FuncType
import javax.inject.Inject
import javax.inject.Named

class FrescoModule: AppLogFunctionFactory<Any, FrescoConfig> {

    private class EmptyModule: ConfigHolder<Any, FrescoConfig>() {
        override fun getInitializer(): Initializer<FrescoConfig>? = null

        override fun getValue(): Any? = null
    }

    companion object {
        private val component: DaggerComponent = Dagger_BDComponent.create()
    }

    /**
     * Generate holder with given param for fresco.
     * You can also choose which holder for sub-param.
     */
    override fun create(conf: FrescoConfig): ConfigHolder<Any, FrescoConfig> {
        // Host mode without the ToB flag gets a holder with no initializer and no value, so Fresco
        // setup is left to the host.
        if (!conf.getStandalone() && !conf.getToBVersion()) {
            /**
             * If use fresco in host, only returns an empty holder for it.
             */
            return EmptyModule()
        }
        // Injection happens on each call that gets this far, refilling mFunctionMap before it is
        // read.
        component.inject(this)
        /**
         * Otherwise, choose specific holder according to given sub-param.
         */
        return if (conf.getToBVersion()) {
            // The double bang throws if the injected map lacks this key, so the named map must
            // bind both types.
            mFunctionMap[FuncType.TYPE_TOB]!!
        } else {
            mFunctionMap[FuncType.TYPE_INHOUSE]!!
        }
    }

    @Inject
    @Named("fresco")
    lateinit var mFunctionMap: Map<FuncType, @JvmSuppressWildcards ConfigHolder<Any, FrescoConfig>>
}
