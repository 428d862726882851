/*
 * Retrofit declaration of a multipart POST to the feedback message path. Each map entry becomes
 * one part, the int is passed as the @MaxLength argument, and the response body comes back as a
 * String.
 */
package com.alvabex.tv.plugin.lynx;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.Map;

public interface IFeedbackApi {

    /**
     * 上传反馈信息的接口
     */
    @Multipart
    @POST("/feedback/2/post_message/")
    Call<String> postMessage(@MaxLength int maxLength, @PartMap Map<String, TypedOutput> maps);
}
