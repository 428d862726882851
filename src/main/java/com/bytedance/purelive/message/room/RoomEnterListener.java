/*
 * Callback for the result of entering a room and for later room state changes.
 */
package com.bytedance.purelive.message.room;

public interface RoomEnterListener {

    void onEnterRoom(boolean success, int errorCode);

    void onRoomStateChanged(boolean success);

    final class DefaultImpls {
        /**
         * Bit 2 of i marks errorCode as omitted. For example, onEnterRoom(l, true, 5, 2, null)
         * forwards errorCode 0, while any non-null o throws instead.
         */
        public static void onEnterRoom(RoomEnterListener roomEnterListener, boolean success, int errorCode, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: "+"onEnterRoom");
            } else {
                if ((i & 2) != 0) {
                    errorCode = 0;
                }
                roomEnterListener.onEnterRoom(success, errorCode);
            }
        }
    }
}
