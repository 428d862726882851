// Stand-in for the live SDK's enter-room response: the room and the extra result.
package com.bytedance.android.live.network.response;

public class EnterRoomResponse<R, E> extends ApiResponse {
    public R room;
    public E result;
}
