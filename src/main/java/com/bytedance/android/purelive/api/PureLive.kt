/*
 * Loads an initializer class by name through reflection, runs it with the caller's init model and
 * keeps the service it builds; service() throws PureLiveNotInitException until init has finished.
 * Separately, syncDnsOptimize configures SdkManager with the caller's signer wrapped in
 * HttpExecutorAdapter and starts a shared DnsOptimizer, which stopDnsOptimize stops. The adapter
 * turns null results from the signer into empty strings.
 */
package com.bytedance.android.purelive.api

import android.content.Context
import com.bytedance.android.purelive.api.init.PureLiveInitModel
import com.bytedance.android.purelive.api.init.PureLiveInitializer
import com.bytedance.android.purelive.api.init.PureLiveNotInitException
import com.ss.optimizer.live.sdk.base.SdkCallback
import com.ss.optimizer.live.sdk.base.SdkConfig
import com.ss.optimizer.live.sdk.base.SdkManager
import com.ss.optimizer.live.sdk.dns.DnsOptimizer

object PureLive {
    private const val INIT_CLASS = "com.bytedance.android.purelive.init.PureLiveContext"

    private var dnsOptimizer: DnsOptimizer? = null
    private var inited = false

    internal lateinit var pureLiveService: PureLiveService

    /**
     * Stays null until the first syncDnsOptimize call has initialised SdkManager.
     */
    val optimizer: DnsOptimizer?
        get() = dnsOptimizer

    fun init(pureLiveInitModel: PureLiveInitModel) {
        // Class.forName fails if the class is absent, newInstance needs a no-argument constructor,
        // and the cast fails unless the class implements PureLiveInitializer.
        val clazz = Class.forName(INIT_CLASS)
        val pureLiveInitializer = clazz.newInstance() as PureLiveInitializer
        pureLiveInitializer.init(pureLiveInitModel)
        pureLiveService = pureLiveInitializer.initPureLiveService()
        // Set only after both initializer calls return, so an exception in either leaves service()
        // throwing.
        inited = true
    }

    fun syncDnsOptimize(
        host: String,
        context: Context,
        i: Int,
        httpExecutor: PureLiveSigner
    ) {
        // Only the first call configures the SDK; a later call starts the same optimizer again,
        // after stopDnsOptimize.
        dnsOptimizer?.let { it.start(); return }

        val sdkConfig = SdkConfig.SdkConfigBuilder()
            .setHost(host)
            .setClientId(i)
            .setDebug(false)
            .setCallback(HttpExecutorAdapter(httpExecutor))
            .build()
        SdkManager.getInstance().init(sdkConfig)

        dnsOptimizer = DnsOptimizer(context).apply { start() }
    }

    fun stopDnsOptimize() {
        dnsOptimizer?.stop()
    }

    fun service(): PureLiveService {
        assertInit()
        return pureLiveService
    }

    private fun assertInit() {
        if (!inited) {
            throw PureLiveNotInitException()
        }
    }

    class HttpExecutorAdapter(private val sdkCallback: PureLiveSigner) : SdkCallback {
        override fun encryptText(text: String): String = sdkCallback.encryptText(text) ?: ""

        override fun signRequest(text: String, data: ByteArray, method: String, token: String): String =
            sdkCallback.signRequest(text, data, method, token) ?: ""
    }
}
