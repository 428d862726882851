package com.bytedance.sdk.ttlynx.core.debug

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Streaming
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedInput

/**
 * Downloads a debug template from the address it is served at.
 */
interface DebugTemplateApi {
    @GET
    @Streaming
    fun getTemplate(@Url url: String): Call<TypedInput>
}
