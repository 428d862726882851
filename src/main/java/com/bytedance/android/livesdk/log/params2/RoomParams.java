/*
 * Room adapter whose user id RoomParamsProvider reads; room_id and anchor_id come from the
 * inherited params map, not from these fields.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdkapi.depend.model.live.Room;

import java.util.HashMap;
import java.util.Map;

public class RoomParams extends LogParams<Room> {
    private Map<String, String> roomParams = new HashMap<>();
    private Map<String, String> anchorParams = new HashMap<>();
    private Map<Long, Room> roomsById = new HashMap<>();
    private String userId;

    public String getUserId() {
        return userId;
    }
}
