/*
 * Declares two GET endpoints that return lightrx Observables and identify the target user by
 * to_user_id: the user's home profile, and a page of that user's videos.
 */
package com.alvabex.tv.plugin.author.model;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson;

public interface IAuthorApi {

    @GET("/video/app/user/home/v7/")
    Observable<UserHomeResponse> getUserInfo(@Query("to_user_id") String ownerId);

    /**
     * The cursor argument is sent as the tab query parameter, alongside max_behot_time and
     * play_param.
     */
    @GET("/video/app/user/videolist/v2/")
    Observable<AuthorVideoListJson> getUserVideoList(@Query("to_user_id") String ownerId,
                                                     @Query("max_behot_time") long behotTime,
                                                     @Query("tab") String cursor,
                                                     @Query("play_param") String playParams);

}
