/*
 * Builds a TLS trust store from raw certificate bytes and installs it for the whole process. run
 * parses each byte array into a certificate and adds it to the shared key store under an alias
 * numbered by the shared counter. Any entry that fails to parse is logged and skipped. It then
 * builds trust managers from the key store and makes one TLS context from them. That context's
 * socket factory becomes the default for HttpsURLConnection, and a builder hook applies it to
 * OkHttp clients built through OkHttp3Builder.
 */
package com.bytedance.android.live.saas.middleware.network

import android.util.Log
import com.bytedance.frameworks.baselib.network.http.ok3.impl.OkHttp3Builder
import java.io.ByteArrayInputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient

class CertificateTrustSetup(
    private val certificates: ArrayList<ByteArray>,
    private val certificateFactory: CertificateFactory,
    private val keyStore: KeyStore,
    private val counter: Ref.IntRef
) : Runnable {
    override fun run() {
        certificates.forEach { opaqueData ->
            try {
                val certInputStream = ByteArrayInputStream(opaqueData)
                val cert = certificateFactory.generateCertificate(certInputStream)
                keyStore.setCertificateEntry("CA-${counter.element}", cert)
                // The counter advances only after a successful add, so a failed parse leaves no
                // gap in the aliases.
                counter.element++
            } catch (e: Exception) {
                val message = "failed with $e"
                Log.e("CertificateTrustSetup", message, e)
            }
        }
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Trust is built from the key store as a whole, including any entries it held before this
        // run.
        trustManagerFactory.init(keyStore)

        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())

        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)

        OkHttp3Builder.setOkHttpClientBuilderHook(object : OkHttp3Builder.IOkHttpClientBuilderHook {
            override fun addBuilderConfig(builder: OkHttpClient.Builder?) {
                // A null builder is skipped, leaving that client unchanged.
                builder?.sslSocketFactory(sslContext.socketFactory)
            }
        })
    }
}
