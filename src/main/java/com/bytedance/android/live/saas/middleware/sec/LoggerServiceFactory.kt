/*
 * Chooses the config holder for a LoggerService config. When neither standalone nor isToBVersion
 * is set, it wraps the config's impl in a plain holder without using Dagger. Otherwise it injects
 * the sec map through the shared component and returns the ToB or in-house holder.
 */
package com.bytedance.android.live.saas.middleware.sec

import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.di.ComponentFactory
import com.bytedance.android.live.saas.middleware.di.DaggerComponent
import com.bytedance.android.live.saas.middleware.di.FuncType
import javax.inject.Inject
import javax.inject.Named

class LoggerServiceFactory : AppLogFunctionFactory<LoggerServiceKey, LoggerService> {
    
    
    @Inject
    @field:Named("sec")
    lateinit var taskMap: Map<FuncType, ConfigHolder<LoggerServiceKey, LoggerService>>

    override fun create(conf: LoggerService): ConfigHolder<LoggerServiceKey, LoggerService> {
        if (!conf.standalone && !conf.isToBVersion) {
            return object : ConfigHolder<LoggerServiceKey, LoggerService>() {

                override fun getValue(): LoggerServiceKey? = conf.impl

            }
        }
        // Injection runs on every non-plain call, so taskMap is filled before it is read.
        component.inject(this)
        return if (conf.isToBVersion) {
            // isToBVersion wins over standalone, and the !! throws if the map lacks that key.
            taskMap[FuncType.TYPE_TOB]!!
        } else {
            taskMap[FuncType.TYPE_INHOUSE]!!
        }
    }

    companion object {
        private val component: DaggerComponent = ComponentFactory.create()
    }
}
