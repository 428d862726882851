/*
 * Picks the AppLog ConfigHolder for a given AppLogConfig. Standalone or ToB configs get a holder
 * from a map keyed by FuncType, which the shared companion component injects on demand. Any other
 * config registers a device-config listener that forwards key/value pairs into
 * IdSubjectHolder.idSubject2, and is wrapped in AppLogFunction. AppLogFunction exposes config.impl
 * and supplies OpenIdInitializer. That initializer sets the "openid" customer header right away,
 * or later once the account service emits an id.
 */
package com.bytedance.android.live.saas.middleware.applog

import android.app.Application
import com.bytedance.android.live.saas.middleware.IdSubjectHolder
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.di.ComponentFactory
import com.bytedance.android.live.saas.middleware.di.DaggerComponent
import com.bytedance.android.live.saas.middleware.di.FuncType
import com.bytedance.android.live.saas.middleware.e.AccountService
import io.reactivex.functions.Consumer
import javax.inject.Inject
import javax.inject.Named

class AppLogServiceFactory(
) : AppLogFunctionFactory<AppLogConfig2, AppLogConfig> {

    class OpenIdInitializer : Initializer<AppLogConfig> {

        /**
         * Ignores empty emissions, so the header is only set for a non-empty id. Each later
         * non-empty emission overwrites it.
         */
        private class OpenIdConsumer(private val params: AppLogConfig) : Consumer<String> {
            override fun accept(t: String) {
                onOpenId(t)
            }

            private fun onOpenId(openId: String) {
                if (openId.isNotEmpty()) {
                    params.impl?.setCustomerHeader("openid", openId)
                }
            }
        }

        override fun init(app: Application, params: AppLogConfig) {
            // If no AccountService is registered, init returns without setting any header or
            // subscribing.
            val accountService = SaasMiddleware.get(AccountService::class.java) ?: return

            val openId = accountService.getOpenId()

            if (openId.isNotEmpty()) {
                params.impl?.setCustomerHeader("openid", openId)
            } else {
                // Wait until the open id becomes available
                accountService.observeOpenId().subscribe(OpenIdConsumer(params))
            }
        }
    }

    @Inject
    @Named("applog")
    lateinit var functionMap: Map<FuncType, @JvmSuppressWildcards ConfigHolder<AppLogConfig2, AppLogConfig>>

    override fun create(conf: AppLogConfig):
            ConfigHolder<AppLogConfig2, AppLogConfig> {
        // isToBVersion wins when both flags are true. inject must run before functionMap is read,
        // and the !! throws if the map has no entry for the chosen FuncType.
        if (conf.standalone || conf.isToBVersion) {
            component.inject(this)
            return if (conf.isToBVersion) {
                functionMap[FuncType.TYPE_TOB]!!
            } else {
                functionMap[FuncType.TYPE_INHOUSE]!!
            }
        } else {
            conf.impl?.addDeviceConfigListener { key, value ->
                if (!key.isNullOrEmpty() || !value.isNullOrEmpty()) {
                    IdSubjectHolder.idSubject2.onNext(key to value)
                }
            }
            return AppLogFunction(conf)
        }

    }

    class AppLogFunction(private val config: AppLogConfig) :
        ConfigHolder<AppLogConfig2, AppLogConfig>() {
        override fun getValue(): AppLogConfig2? {
            return config.impl
        }

        override fun getInitializer(): Initializer<AppLogConfig> = OpenIdInitializer()
    }

    companion object {
        /**
         * Shared by every factory instance and created once, when the companion object is
         * initialized.
         */
        private val component: DaggerComponent = ComponentFactory.create()
    }

}
