/*
 * Declares a single GET endpoint that fetches the video stream for one category and returns the
 * parsed StreamJson as an Observable.
 */
package com.alvabex.tv.plugin.feed.category.model;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;

import java.util.Map;

public interface IStreamApi {
    /**
     * The category goes out as its own query parameter, and each entry of the params map is added
     * as a further query parameter.
     */
    @GET("/video/app/stream/v51/")
    Observable<StreamJson> getStream(
            @Query("category") String category,
            @QueryMap Map<String, String> params
    );

}
