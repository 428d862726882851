// Stand-in for the live SDK's response with data and extra (the same fields as the enter-room response's room and
// result).
package com.bytedance.android.live.network.response;

public class ExtraResponse<R, E> extends EnterRoomResponse<R, E> {
    public R getData() {
        return room;
    }

    public E getExtra() {
        return result;
    }
}
