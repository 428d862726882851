/*
 * Read-only view of a live room: its id, title, cover, commerce flag, stream URL and orientation,
 * anchor name and id, audience count and a log id string. LiveRoomInfoDefaults supplies fallback
 * values of 0 and null that implementations can return.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl;

public interface LiveRoomInfo {
    long getRoomId();

    String getRoomTitle();

    String getRoomCover();

    boolean isEcommerce();

    StreamUrl getLiveStreamUrl();

    int getLiveStreamOrientation();

    String getAnchorName();

    String getAnchorId();

    long getWatchingCount();

    String getLogIdStr();

    final class LiveRoomInfoDefaults {

        public static long defaultWatchingCount(LiveRoomInfo liveRoomInfo) {
            return 0;
        }

        public static String defaultLogIdStr(LiveRoomInfo liveRoomInfo) {
            return null;
        }
    }
}
