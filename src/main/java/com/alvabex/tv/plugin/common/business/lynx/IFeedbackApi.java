/*
 * Declares one multipart POST that sends feedback form parts and returns the raw response body as
 * a String.
 */
package com.alvabex.tv.plugin.common.business.lynx;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.Map;

public interface IFeedbackApi {

    @Multipart
    @POST("/feedback/2/post_message/")
    Call<String> postMessage(@MaxLength int aid, @PartMap Map<String, TypedOutput> params);
}
