// Stand-in for the live SDK's enter-room response: the room ("data") and the extra result ("extra").
package com.bytedance.android.live.network.response;

import com.google.gson.annotations.SerializedName;

public class EnterRoomResponse<R, E> extends ApiResponse {
    @SerializedName("data")
    public R room;
    @SerializedName("extra")
    public E result;
}
