/*
 * Turns a MonitorConfig into a ConfigHolder that supplies a reporter and the initializer that
 * starts it. When standalone or isToBVersion is set, the holder comes from a Dagger-injected map
 * keyed by FuncType, and isToBVersion wins if both are set. Otherwise an anonymous holder returns
 * the config's own monitorReport together with a LazyMonitorInit. LazyMonitorInit starts that
 * reporter at once when an app log id is present, or else waits for the id subject to emit.
 */
package com.bytedance.android.live.saas.middleware.monitor

import android.app.Application
import com.bytedance.android.live.saas.middleware.IdSubjectHolder
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.di.BDComponent
import com.bytedance.android.live.saas.middleware.di.Dagger_BDComponent
import com.bytedance.android.live.saas.middleware.di.FuncType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import javax.inject.Named

class MonitorStrategySelector : AppLogFunctionFactory<IMonitorReport, MonitorConfig> {
    override fun create(conf: MonitorConfig): ConfigHolder<IMonitorReport, MonitorConfig> {
        if (conf.standalone || conf.isToBVersion) {
            // Injection fills mFunctionMap and runs on each such call; it must come before the
            // lookups, because reading the lateinit field first would throw.
            DI_COMPONENT.inject(this)
            return if (conf.isToBVersion) {
                // The injected map must hold an entry for this key, or the !! assertion throws a
                // NullPointerException.
                mFunctionMap[FuncType.TYPE_TOB]!!
            } else {
                mFunctionMap[FuncType.TYPE_INHOUSE]!!
            }
        } else {
            return object : ConfigHolder<IMonitorReport, MonitorConfig>() {
                override fun getValue(): IMonitorReport? {
                    // The value is read when getValue is called, not captured at creation, so a
                    // reporter assigned to the var later is the one returned.
                    return conf.monitorReport
                }

                override fun getInitializer(): Initializer<MonitorConfig> {
                    return createInitializer()
                }
            }
        }
    }

    fun createInitializer(): Initializer<MonitorConfig> {
        return LazyMonitorInit()
    }

    companion object {
        private val DI_COMPONENT: BDComponent = Dagger_BDComponent.create()
    }

    @Inject
    @Named("monitor")
    lateinit var mFunctionMap: MutableMap<FuncType, ConfigHolder<IMonitorReport, MonitorConfig>>


    /**
     * The initialized flag keeps the deferred path from starting the reporter more than once per
     * instance.
     */
    class LazyMonitorInit : Initializer<MonitorConfig> {
        private val disposables = CompositeDisposable()
        private var initialized = false

        public fun setInitialized(initialized: Boolean) {
            this.initialized = initialized
        }

        public fun isInitialized(): Boolean {
            return this.initialized
        }

        override fun init(app: Application, params: MonitorConfig) {

            // Without an app log config, nothing is started and no subscription is made.
            if (SaasMiddleware.getAppLogConfig() == null) {
                return
            }
            val applogConfig = SaasMiddleware.getAppLogConfig()!!
            if (!applogConfig.appLogId.isNullOrEmpty()) {
                params.monitorReport?.init(app)
                initialized = true
            } else {
                // Without an app id, initialize once the id subject first emits a value
                val s = IdSubjectHolder.idSubject2.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Pair<String?, String?>> {
                    override fun accept(it: Pair<String?, String?>) {
                        // Later emissions are ignored once initialized; the subscription itself
                        // is released from disposables.
                        if (it.first != null && !isInitialized()) {
                            params.monitorReport?.init(app)
                            setInitialized(true)
                            disposables.clear()
                        }
                    }
                })
                // The subscription is stored so that accept can dispose it after the first
                // emission with a non-null first value; emissions with a null first value leave it
                // subscribed.
                disposables.add(s)
            }
        }
    }
}
