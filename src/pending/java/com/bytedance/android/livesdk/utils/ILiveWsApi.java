package com.bytedance.android.livesdk.utils;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedOutput;

import io.reactivex.x30_q;

/**
 * Posts an encoded packet to a URL given at call time and emits the response body as a string.
 */
public interface ILiveWsApi {
    @POST
    x30_q<String> postWsDecodePacket(@Url String url, @Body TypedOutput berData);
}
