// Stand-in for the content servers' live rows: the rooms of the home screen's live square (xg_tv_lsquare), made
// from the category and each row's place in its feed.
package com.alvabex.localserver;

import com.google.gson.JsonObject;

/**
 * A live row (cell_type 354) in the shape StreamBeanDeserializer reads: raw_data is the room in LiveDataParser's
 * names (LiveContent's room, whose entry, lookup and leave the webcast answers serve), plus behot_time and log_pb.
 * Room ids: the base plus the category's channel id times 1000 plus the index.
 */
final class LiveFeedContent {
    static final String LIVE_SQUARE = "xg_tv_lsquare";
    static final long FEED_ROOM_BASE = LiveContent.ROOM_ID_BASE + 1_000_000L;

    private LiveFeedContent() {
    }

    /** The feed's row at index, titled "<category name> · 直播间 n"; its behot_time follows the feed's ten-minute steps. */
    static JsonObject item(String category, String name, int index, String imprId, String origin) {
        long roomId = FEED_ROOM_BASE + FeedContent.channelId(category) * 1_000L + index;
        JsonObject room = LiveContent.room(roomId, name + " · 直播间 " + (index + 1), origin);
        JsonObject owner = room.getAsJsonObject("owner");
        owner.addProperty("user_open_id", owner.get("open_id").getAsString());

        JsonObject logPb = new JsonObject();
        logPb.addProperty("impr_id", imprId);
        logPb.addProperty("category_name", category);
        logPb.addProperty("room_id", String.valueOf(roomId));
        logPb.addProperty("anchor_id", owner.get("open_id").getAsString());
        logPb.addProperty("cell_type", "354");

        JsonObject bean = new JsonObject();
        bean.addProperty("cell_type", 354);
        bean.addProperty("id", roomId);
        bean.addProperty("behot_time", FeedContent.FEED_TOP_TIME - index * FeedContent.ITEM_INTERVAL);
        bean.add("raw_data", room);
        bean.add("log_pb", logPb);
        return bean;
    }
}
