/*
 * Declares streamed GET downloads of a template from a full url. The second form also passes a
 * maximum length through the client's MaxLength annotation.
 */
package com.bytedance.sdk.ttlynx.api.template;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;

/**
 * Downloads a template file from its url.
 */
public interface TemplateApi {
    @Streaming
    @GET
    Call<TypedInput> getTemplate(@Url String url);

    @Streaming
    @GET
    Call<TypedInput> getTemplate(@MaxLength int maxLength, @Url String url);
}
