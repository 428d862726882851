/*
 * Retrofit-style service interface. Each method builds one HTTP call against a full URL passed at
 * call time through @Url, with a caller-supplied header list and a response size limit. GET
 * methods send their parameters in a query map. The form POSTs send a field map, and two of them
 * also add a query map to the URL. The data POSTs send a TypedOutput body as given. Methods
 * returning Call<String> yield text, and those returning Call<TypedInput> yield the raw response
 * body.
 */
package com.bytedance.android.live.saas.middleware.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

public interface ICommonApi {
    @GET
    Call<String> get(@MaxLength int maxResponseSize, @Url String url, @HeaderList List<Header> headers, @AddCommonParam boolean needCommonParam);

    @FormUrlEncoded
    @POST
    Call<String> postForm(@MaxLength int maxResponseSize, @Url String url, @FieldMap Map<String, String> params, @HeaderList List<Header> headers, @AddCommonParam boolean needCommonParam);

    @FormUrlEncoded
    @POST
    @Streaming
    Call<TypedInput> postStream(@MaxLength int maxResponseSize, @Url String url, @QueryMap Map<String, String> urlParams, @FieldMap(encode = true) Map<String, String> params, @HeaderList List<Header> headers, @ExtraInfo Object object);

    @FormUrlEncoded
    @POST
    Call<TypedInput> postRawPb(@MaxLength int maxResponseSize, @Url String url, @QueryMap Map<String, String> urlParams, @FieldMap(encode = true) Map<String, String> params, @HeaderList List<Header> headers, @ExtraInfo Object object);

    @POST
    Call<String> postData(@MaxLength int maxResponseSize, @Url String url, @Body TypedOutput output, @HeaderList List<Header> headers, @AddCommonParam boolean needCommonParam);

    @POST
    @Streaming
    Call<TypedInput> postPbData(@MaxLength int maxResponseSize, @Url String url, @Body TypedOutput output, @HeaderList List<Header> headers, @AddCommonParam boolean needCommonParam);

    @POST
    Call<TypedInput> postPbDataNoStream(@MaxLength int maxResponseSize, @Url String url, @Body TypedOutput output, @HeaderList List<Header> headers, @AddCommonParam boolean needCommonParam);

    /**
     * Parameter order differs here: the two GET methods returning TypedInput take needCommonParam
     * first and maxResponseSize second, unlike the other methods, so positional calls must follow
     * this order.
     */
    @GET
    Call<TypedInput> getRawPb(@AddCommonParam boolean needCommonParam, @MaxLength int maxResponseSize, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap, @HeaderList List<Header> headers, @ExtraInfo Object object);

    @GET
    @Streaming
    Call<TypedInput> getStream(@AddCommonParam boolean needCommonParam, @MaxLength int maxResponseSize, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap, @HeaderList List<Header> headers, @ExtraInfo Object object);
}
