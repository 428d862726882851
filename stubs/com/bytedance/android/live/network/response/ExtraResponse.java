// Stand-in for the live SDK's response with data and extra.
package com.bytedance.android.live.network.response;

public class ExtraResponse<R, E> extends EnterRoomResponse<R, E> {
    public R data;
    public E extra;
}
