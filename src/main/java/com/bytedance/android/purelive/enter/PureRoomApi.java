/*
 * Declares the open-API room endpoints for user-room lookup, enter, leave and open-id exchange.
 * Each returns an RxJava Observable of the wrapped response. Every call except leaveRoom is marked
 * PbRequest ROOM. Every call except exchangeOpenid sends caller-supplied headers through
 * HeaderList.
 */
package com.bytedance.android.purelive.enter;

import com.bytedance.android.live.base.model.common.BaseModel;
import com.bytedance.android.live.network.annotation.PbRequest;
import com.bytedance.android.live.network.response.NetworkResponse;
import com.bytedance.android.livesdkapi.depend.model.live.OpenId;
import com.bytedance.android.livesdkapi.depend.model.live.Room;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public interface PureRoomApi {

    /**
     * GET request with open_id, union_id and scene in the query string; the parameter named appId
     * is what fills open_id.
     */
    @PbRequest(value = PbRequest.SwitchType.ROOM)
    @GET("/webcast/openapi/room/info_by_user/")
    Observable<NetworkResponse<Room>> fetchUserRoom(@HeaderList List<Header> list, @Query("open_id") String appId, @Query("union_id") String unionId, @Query("scene") String scene);

    /**
     * Form-encoded POST. The three long flags and room_id are sent as fields, and every pair in
     * additionParamsMap is added as an extra form field. The Room comes back with a
     * PureEnterResult as its extra.
     */
    @PbRequest(value = PbRequest.SwitchType.ROOM)
    @POST("/webcast/openapi/room/enter/")
    @FormUrlEncoded
    Observable<com.bytedance.android.live.network.response.ExtraResponse<Room, PureEnterResult>> enterRoom(@Field("room_id") long roomId, @HeaderList List<Header> headerList, @Field("hold_living_room") long holdLivingRoom, @Field("is_login") long isLogin, @Field("enter_from_uid_by_shared") long enterFromUid, @FieldMap HashMap<String, String> additionParamsMap);

    /**
     * The response body is an untyped Object.
     */
    @POST("/webcast/openapi/room/leave/")
    @FormUrlEncoded
    Observable<NetworkResponse<Object>> leaveRoom(@Field("room_id") long roomId, @HeaderList List<Header> headerList);

    /**
     * Sends only room_id, with no header list, and returns an OpenId with a plain BaseModel as its
     * extra.
     */
    @PbRequest(value = PbRequest.SwitchType.ROOM)
    @POST("/webcast/openapi/user/exchange_openid/")
    @FormUrlEncoded
    Observable<com.bytedance.android.live.network.response.ExtraResponse<OpenId, BaseModel>> exchangeOpenid(@Field("room_id") long roomId);

}
