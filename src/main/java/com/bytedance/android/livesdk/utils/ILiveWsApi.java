/*
 * Declares a Retrofit-style POST call that sends a typed body to a URL given per call and emits
 * the response as a string.
 */
package com.bytedance.android.livesdk.utils;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedOutput;

import io.reactivex.Observable;

public interface ILiveWsApi {
    @POST
    Observable<String> postWsDecodePacket(@Url String url, @Body TypedOutput berData);
}
