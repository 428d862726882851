package com.bytedance.sdk.ttlynx.core.template.provider.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;

/**
 * Streams a template file from the CDN domain the service was created for; the request context
 * carries the timeouts.
 */
public interface ICdnDownloaderApi {
    @GET
    @Streaming
    Call<TypedInput> downloadTemplate(@Url String uri, @ExtraInfo Object requestContext);
}
