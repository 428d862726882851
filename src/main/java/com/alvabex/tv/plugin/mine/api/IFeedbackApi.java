/*
 * A Retrofit-style interface that declares a single multipart POST to the feedback message
 * endpoint. The parts are passed as a name-to-TypedOutput map, together with a MaxLength-annotated
 * int argument.
 */
package com.alvabex.tv.plugin.mine.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.Map;

public interface IFeedbackApi {
    @POST("/feedback/2/post_message/")
    @Multipart
    Call<String> postMessage(@MaxLength int i, @PartMap Map<String, TypedOutput> map);
}
