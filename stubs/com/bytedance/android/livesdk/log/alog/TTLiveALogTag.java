// Stand-in for the live SDK's log tags.
package com.bytedance.android.livesdk.log.alog;

public class TTLiveALogTag {
    public static class Room {
        public static final String info = "ttlive_room_info";
    }
}
