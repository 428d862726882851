/*
 * Singleton that builds, for the SafeExecutor base, a JSON object with user_id, room_id and
 * anchor_id read from the Room adapter registered in LogManager. Each createParams call reads the
 * adapter afresh, so the values reflect its params map at that moment.
 */
package com.bytedance.android.livesdk.log;

import com.bytedance.android.live.core.log.SafeExecutor;
import com.bytedance.android.livesdk.log.params2.EventParams;
import com.bytedance.android.livesdk.log.params2.RoomParams;
import com.bytedance.android.livesdkapi.depend.model.live.Room;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomParamsProvider extends SafeExecutor {

    private static RoomParamsProvider instance;

    private RoomParamsProvider() {

    }

    public static synchronized RoomParamsProvider getInstance() {
        if (instance == null) {
            instance = new RoomParamsProvider();
        }

        return instance;
    }

    @Override
    protected JSONObject createParams() {
        JSONObject object = new JSONObject();
        String userId = "";
        String roomId = "";
        String anchorId = "";
        // When no adapter is registered for Room, or it is not a RoomParams, all three values stay
        // empty strings.
        EventParams params = LogManager.getInstance().getAdapter(Room.class);
        if (params instanceof RoomParams) {
            userId = ((RoomParams)params).getUserId();
            // Reads the inherited params map; a missing key gives "" rather than null.
            roomId = ((RoomParams)params).getParams().containsKey("room_id") ? ((RoomParams)params).getParams().get("room_id"): "";
            anchorId = ((RoomParams)params).getParams().containsKey("anchor_id") ? ((RoomParams)params).getParams().get("anchor_id"): "";
        }
        try {
            // String.valueOf turns a null user id into the text "null".
            object.put("user_id", String.valueOf(userId));
            object.put("room_id", roomId);
            object.put("anchor_id", anchorId);
        } catch (JSONException ignored) {
        }
        return object;
    }
}
