/*
 * Puts one entry into the caller's map, so that a get for RoomExtraInfo.class returns a new
 * RoomExtraInfoAdapter.
 */
package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.livesdk.chatroom.roommodel.RoomExtraInfo;
import com.bytedance.android.livesdk.chatroom.roommodel.RoomExtraInfoAdapter;
import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.HashMap;
import java.util.Map;

public final class ChatRoomAdapters {
    private final static Map<Class, Adapter> adapters = new HashMap<>();

    /**
     * The caller owns the map and must pass a non-null one.
     */
    public final void registerAdapters(Map<Class, Adapter> adapters) {
        adapters.put(RoomExtraInfo.class, new RoomExtraInfoAdapter());
    }
}
