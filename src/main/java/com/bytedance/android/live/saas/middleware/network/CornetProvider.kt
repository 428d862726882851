/*
 * Chooses how the network stack is initialized from a NetworkConfig. create returns a holder that
 * overrides nothing when both standalone and cornet are off. Otherwise it injects the named map of
 * holders and wraps the config with a new TtNetInitializer. The configured holder gives a
 * delegating initializer when standalone and cornet are both set, the plain TtNet initializer when
 * only standalone is set, and null otherwise. The delegating initializer runs TtNet first, then
 * the to-B or in-house holder's initializer, downloading and loading the plugin first if its
 * native library is not ready.
 */
package com.bytedance.android.live.saas.middleware.network

import android.app.Application
import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.di.DaggerComponent
import com.bytedance.android.live.saas.middleware.di.Dagger_BDComponent
import com.bytedance.android.live.saas.middleware.di.FuncType
import com.bytedance.android.live.saas.middleware.cronet.PluginLoader
import com.bytedance.android.live.saas.middleware.cronet.PluginManager2
import java.io.File
import javax.inject.Inject
import javax.inject.Named

class CornetProvider : AppLogFunctionFactory<Any, NetworkConfig> {

    companion object {
        /**
         * Shared by every provider instance; create uses it to fill cornetFunction.
         */
        private val injector: DaggerComponent = Dagger_BDComponent.create()
    }

    /**
     * Filled only by the injection in create. It stays uninitialized when create returns the
     * disabled holder.
     */
    @Inject
    @Named("cornet")
    lateinit var cornetFunction: Map<FuncType, ConfigHolder<Any, NetworkConfig>>

    class DisabledCornetFunction : ConfigHolder<Any, NetworkConfig>()

    inner class ConfiguredCornetFunction(
        private val conf: NetworkConfig,
        private val ttNetInitializer: TtNetInitializer
    ) : ConfigHolder<Any, NetworkConfig>() {
        override fun getInitializer(): Initializer<NetworkConfig>? {
            return when {
                conf.standalone && conf.cornet -> {
                    CornetDelegate()
                }
                conf.standalone -> {
                    ttNetInitializer
                }
                else -> null

            }
        }

        inner class CornetDelegate : Initializer<NetworkConfig> {

            /**
             * Resolved when the delegate is constructed, so cornetFunction must already be
             * injected and the chosen key present. A missing key throws through the !! operator.
             */
            val delegate: Initializer<NetworkConfig>? =
                if (conf.isCornet2B) {
                    cornetFunction[FuncType.TYPE_TOB]!!.getInitializer()
                } else {
                    cornetFunction[FuncType.TYPE_INHOUSE]!!.getInitializer()
                }

            override fun init(app: Application, params: NetworkConfig) {
                ttNetInitializer.init(app, params)

                // The cronet implementation lives in a plugin; install it before delegating
                if (!PluginManager2.isSoReady(app)) {
                    // Here the delegate runs only from the download callback, so init can return
                    // before that setup is done.
                    PluginManager2.download(app, CertificateLoadCallback(app, params))
                } else {
                    delegate?.init(app, params)
                }
            }

            inner class CertificateLoadCallback(
                private val app: Application,
                private val params: NetworkConfig
            ) : NetworkRunnable {
                override fun execute() {
                    PluginLoader.load(
                        PluginManager2::class.java.classLoader,
                        File(PluginManager2.getCachePath(app))
                    )
                    // Runs only after PluginLoader.load has been given PluginManager2's class
                    // loader and the cache directory.
                    delegate?.init(app, params)

                }
            }
        }

    }

    override fun create(conf: NetworkConfig): ConfigHolder<Any, NetworkConfig> {
        // Example: standalone false with cornet true still gets the configured holder, whose
        // getInitializer then returns null.
        if (!conf.standalone && !conf.cornet) {
            return DisabledCornetFunction()
        }

        injector.inject(this)
        return ConfiguredCornetFunction(conf, TtNetInitializer())
    }

}
