/*
 * Room lifecycle states: finished, entry failed, anchor leaving or anchor back.
 */
package com.bytedance.purelive.message;

public enum LiveRoomStatus {

    /**
     * 直播结束
     */
    ROOM_FINISH,

    ROOM_ENTER_FAILED,

    ROOM_ANCHOR_LEAVING,

    /**
     * 主播回来了
     */
    ROOM_ANCHOR_BACK,
}
