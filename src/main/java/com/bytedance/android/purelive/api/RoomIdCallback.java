/*
 * Receives the outcome of a room lookup: either the Room or the error.
 */
package com.bytedance.android.purelive.api;

import com.bytedance.android.livesdkapi.depend.model.live.Room;

public interface RoomIdCallback {
    void onSuccess(Room room);

    void onFailure(Throwable t);

}
