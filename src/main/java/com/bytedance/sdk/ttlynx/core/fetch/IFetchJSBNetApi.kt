/*
 * Declares the network calls for page prefetches. Each takes a full url, a flag for adding common
 * params, optional headers and an ExtraInfo request context, and returns the body as a String. A
 * GET carries its params as a query map. A POST either form-encodes a field map or sends a body
 * the caller has already built.
 */
package com.bytedance.sdk.ttlynx.core.fetch

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.ExtraInfo
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ttnet.http.RequestContext

/**
 * Prefetch requests of Lynx pages: the full URL, whether common params are added, the headers and
 * the request context carrying extra params.
 */
interface IFetchJSBNetApi {
    @GET
    fun fetchGet(
        @Url url: String,
        @AddCommonParam addCommonParams: Boolean,
        @HeaderList headers: List<Header>?,
        @QueryMap queryMap: Map<String, String>?,
        @ExtraInfo requestContext: RequestContext?
    ): Call<String>

    /**
     * This overload sends the fields as a urlencoded form; use it when the params are plain string
     * key-value pairs.
     */
    @FormUrlEncoded
    @POST
    fun fetchPost(
        @Url url: String,
        @AddCommonParam addCommonParams: Boolean,
        @HeaderList headers: List<Header>?,
        @FieldMap fields: Map<String, String>?,
        @ExtraInfo requestContext: RequestContext?
    ): Call<String>

    /**
     * Use this overload when the caller has already encoded the body, for example as JSON, with
     * its own mime type in the TypedOutput.
     */
    @POST
    fun fetchPost(
        @Url url: String,
        @AddCommonParam addCommonParams: Boolean,
        @HeaderList headers: List<Header>?,
        @Body body: TypedOutput,
        @ExtraInfo requestContext: RequestContext?
    ): Call<String>
}
