// Stand-in for the live servers' answers: the live rooms of search results and the room entry, leave and lookup of
// the pure-live SDK, each computed from the request.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * JSON in the shapes the plug-in parses: a search live card (type_code 9, LoadableCardBean of SearchLiveBean whose
 * "display" LiveDataParser reads) and the webcast room answers (ExtraResponse / NetworkResponse of Room). A room id is this base plus
 * a number taken from the keyword; its anchor's open id and its stream addresses are made from the room id.
 */
final class LiveContent {
    static final long ROOM_ID_BASE = 7_300_000_000_000_000L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private LiveContent() {
    }

    /** The first room the keyword's search finds. */
    static long roomId(String keyword) {
        return ROOM_ID_BASE + (keyword.hashCode() & 0x7fffffffL) % 1_000_000L;
    }

    // ---- the live card of /video/tv/search/synthesis/

    /** Rooms of a search's live card: a full row of four. */
    static final int CARD_ROOMS = 4;

    /** A card of the keyword's live rooms "<keyword> 直播间 n", room ids counting up from the keyword's room. */
    static JsonObject searchCard(String keyword, String searchId, String origin) {
        JsonArray list = new JsonArray();
        for (int n = 0; n < CARD_ROOMS; n++) {
            long roomId = roomId(keyword) + n;
            JsonObject display = room(roomId, keyword + " 直播间 " + (n + 1), origin);
            JsonObject owner = display.getAsJsonObject("owner");
            owner.addProperty("user_open_id", owner.get("open_id").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("id", roomId);
            item.add("display", display);
            JsonObject logPb = new JsonObject();
            logPb.addProperty("impr_id", searchId);
            logPb.addProperty("room_id", String.valueOf(roomId));
            item.add("log_pb", logPb);
            list.add(item);
        }
        JsonObject card = new JsonObject();
        card.addProperty("type_code", 9);
        card.addProperty("id", roomId(keyword));
        card.addProperty("has_more", false);
        card.addProperty("content_count", CARD_ROOMS);
        card.add("content_list", list);
        return card;
    }

    // ---- POST /webcast/openapi/room/enter/ (form room_id=...), POST /webcast/openapi/room/leave/

    /** The entered room, as data of an ExtraResponse; a room id of 0 or none is answered with room id 0. */
    static String enterRoom(Map<String, String> form) {
        long roomId = LocalApiServer.longOf(form.get("room_id"), 0L);
        JsonObject resp = new JsonObject();
        resp.addProperty("status_code", 0);
        resp.add("data", room(roomId, "直播间 " + roomId, null));
        resp.add("extra", new JsonObject());
        return GSON.toJson(resp);
    }

    // ---- GET /webcast/openapi/room/info_by_user/?open_id=

    /** The room of the anchor's open id ("anchor" and the room id in hex, as the rooms here are made); else room 0. */
    static String userRoom(Map<String, String> query) {
        String openId = query.getOrDefault("open_id", "");
        long roomId = 0L;
        try {
            roomId = openId.startsWith("anchor") ? Long.parseLong(openId.substring(6), 16) : 0L;
        } catch (NumberFormatException ignored) {
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("status_code", 0);
        resp.add("data", room(roomId, "直播间 " + roomId, null));
        return GSON.toJson(resp);
    }

    static String leaveRoom(Map<String, String> form) {
        JsonObject data = new JsonObject();
        data.addProperty("room_id", LocalApiServer.longOf(form.get("room_id"), 0L));
        JsonObject resp = new JsonObject();
        resp.addProperty("status_code", 0);
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /** A living room (status 2) in Room's and LiveDataParser's names; images only when origin is given. */
    static JsonObject room(long roomId, String title, String origin) {
        String openId = "anchor" + Long.toHexString(roomId);
        JsonObject room = new JsonObject();
        room.addProperty("id", roomId);
        room.addProperty("id_str", String.valueOf(roomId));
        room.addProperty("status", 2);
        room.addProperty("title", title);
        room.addProperty("user_count", 1_000L + roomId % 9_000L);
        room.addProperty("owner_open_id", openId);

        JsonObject owner = new JsonObject();
        owner.addProperty("id_str", String.valueOf(roomId % 1_000_000L + 3_000_000L));
        owner.addProperty("open_id", openId);
        owner.addProperty("nickname", "主播 " + roomId % 1_000_000L);
        if (origin != null) {
            JsonObject avatar = new JsonObject();
            JsonArray urls = new JsonArray();
            urls.add(origin + "/img/" + openId + ".png?w=96&h=96");
            avatar.add("url_list", urls);
            avatar.addProperty("uri", openId);
            owner.add("avatar_thumb", avatar);
            owner.add("avatar_large", avatar);
        }
        room.add("owner", owner);

        JsonObject stats = new JsonObject();
        stats.addProperty("total_user_str", String.valueOf(room.get("user_count").getAsLong()));
        stats.addProperty("user_count_str", String.valueOf(room.get("user_count").getAsLong()));
        room.add("stats", stats);
        room.add("stream_url", streamUrl(roomId));
        return room;
    }

    /** One "origin" quality whose flv address is the room's stream; stream_data is the engine's JSON as text. */
    private static JsonObject streamUrl(long roomId) {
        String flv = "http://pull-flv.live.local/stage/stream-" + roomId + ".flv";
        JsonObject main = new JsonObject();
        main.addProperty("flv", flv);
        main.addProperty("sdk_params", "{\"resolution\":\"1920x1080\",\"vcodec\":\"h264\"}");
        JsonObject origin = new JsonObject();
        origin.add("main", main);
        JsonObject data = new JsonObject();
        data.add("origin", origin);
        JsonObject streamData = new JsonObject();
        streamData.add("data", data);

        JsonObject quality = new JsonObject();
        quality.addProperty("name", "原画");
        quality.addProperty("sdk_key", "origin");
        quality.addProperty("resolution", "1920x1080");
        quality.addProperty("v_codec", "h264");
        quality.addProperty("level", 4);
        JsonArray qualities = new JsonArray();
        qualities.add(quality);
        JsonObject options = new JsonObject();
        options.add("default_quality", quality);
        options.add("qualities", qualities);
        JsonObject pullData = new JsonObject();
        pullData.addProperty("stream_data", GSON.toJson(streamData));
        pullData.add("options", options);
        JsonObject sdkData = new JsonObject();
        sdkData.add("pull_data", pullData);

        JsonObject flvUrls = new JsonObject();
        flvUrls.addProperty("FULL_HD1", flv);
        JsonObject names = new JsonObject();
        names.addProperty("FULL_HD1", "原画");
        JsonObject streamUrl = new JsonObject();
        streamUrl.addProperty("id", roomId);
        streamUrl.addProperty("id_str", String.valueOf(roomId));
        streamUrl.add("flv_pull_url", flvUrls);
        streamUrl.add("resolution_name", names);
        streamUrl.addProperty("default_resolution", "FULL_HD1");
        streamUrl.add("live_core_sdk_data", sdkData);
        streamUrl.addProperty("stream_orientation", 2);
        return streamUrl;
    }
}
