package com.bytedance.android.purelive.api.model;

/**
 * Payload values for DataType.ROOM_STATUS.
 */
public enum RoomStatus {

    ROOM_FINISH,

    //Room enter failed
    ROOM_ENTER_FAILED,

    //Anchor leave room
    ROOM_ANCHOR_LEAVING,

    //Anchor enter room again
    ROOM_ANCHOR_BACK
}
