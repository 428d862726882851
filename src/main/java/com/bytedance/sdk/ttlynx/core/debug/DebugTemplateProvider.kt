/*
 * Lynx template provider that fetches a template URL and hands the raw bytes to the Lynx callback.
 * Each load builds a Retrofit instance with the URL as its base and calls
 * DebugTemplateApi.getTemplate asynchronously. A failure passes on the throwable's message, and a
 * null body is reported as a failure. Otherwise the body stream is read in full and closed.
 */
package com.bytedance.sdk.ttlynx.core.debug

import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.ttnet.utils.RetrofitUtils
import com.google.gson.GsonBuilder
import com.lynx.tasm.provider.AbsTemplateProvider
import java.io.ByteArrayOutputStream
import java.io.InputStream

object DebugTemplateProvider : AbsTemplateProvider() {
    /**
     * One lenient Gson converter is shared by every load.
     */
    private val sFactory =
        GsonConverterFactory.create(GsonBuilder().setLenient().create())

    override fun loadTemplate(url: String, callback: AbsTemplateProvider.Callback) {
        RetrofitUtils.createOkRetrofit(url, null, sFactory, null)
                    .create(DebugTemplateApi::class.java)
                    .getTemplate(url).enqueue(object : com.bytedance.retrofit2.Callback<TypedInput> {
                        override fun onFailure(call: Call<TypedInput>?, t: Throwable) {
                            callback.onFailed(t.message)
                        }

                        override fun onResponse(call: Call<TypedInput>?, response: SsResponse<TypedInput>) {
                            val body = response.body()
                            if (body == null) {
                                callback.onFailed("Empty template response body")
                                return
                            }
                            // use closes the stream even if reading throws.
                            callback.onSuccess(body.`in`().use { toByteArray(it) })
                        }

                    })
    }

    /**
     * Reads 4096-byte chunks until read returns -1. A 10000-byte stream takes reads of 4096, 4096
     * and 1808 bytes, then a fourth read that returns -1. It does not close the input; the caller
     * does.
     */
    internal fun toByteArray(input: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var n = input.read(buffer)
        while (-1 != n) {
            output.write(buffer, 0, n)
            n = input.read(buffer)
        }
        return output.toByteArray()
    }

}
