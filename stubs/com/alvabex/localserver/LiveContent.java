// Stand-in for the live servers' answers: the room entry, leave, lookup and message fetch of the pure-live SDK, and
// the products of rooms that sell goods, each computed from the request.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.Map;

import okio.Buffer;

/**
 * JSON in the shapes the plug-in parses: the webcast room answers (ExtraResponse / NetworkResponse of Room), the
 * message fetch (JSON in SdkResponse's names, payloads in base64) and the live promotion list (ECLiveCardData). A
 * room's anchor open id and its stream addresses are made from the room id.
 */
final class LiveContent {
    static final long ROOM_ID_BASE = 7_300_000_000_000_000L;
    /** A room whose id is this modulo 4 sells goods (room_cart): the live square's third, seventh, ... rooms. */
    static final long ECOMMERCE_ROOM = 2;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private LiveContent() {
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

    // ---- POST /webcast/openapi/im/fetch/ (form room_id, cursor)

    /** The wait between fetches the client is told, in ms. */
    static final long FETCH_INTERVAL = 1_000L;
    /**
     * A room whose id is this modulo 4 (the live square's fourth, eighth, ...) ends in the answer that moves its
     * cursor to ROOM_END_CURSOR.
     */
    static final long ENDING_ROOM = 3;
    static final long ROOM_END_CURSOR = 3;

    /**
     * The room's messages after the cursor: the cursor moved on by one, the fetch interval and the server time; nobody
     * writes in these rooms, so the only message is an ending room's end (a control message of action 3, its payload
     * the protobuf the client decodes, in base64).
     */
    static String fetchMessages(Map<String, String> form) {
        long roomId = LocalApiServer.longOf(form.get("room_id"), 0L);
        long cursor = LocalApiServer.longOf(form.get("cursor"), 0L) + 1;
        JsonArray messages = new JsonArray();
        if (roomId % 4 == ENDING_ROOM && cursor == ROOM_END_CURSOR) {
            JsonObject control = new JsonObject();
            control.addProperty("method", "WebcastControl");
            control.addProperty("payload", Base64.getEncoder().encodeToString(controlMessage(roomId * 10 + 3, 3)));
            messages.add(control);
        }
        JsonObject resp = new JsonObject();
        resp.add("messages", messages);
        resp.addProperty("cursor", String.valueOf(cursor));
        resp.addProperty("fetch_interval", FETCH_INTERVAL);
        resp.addProperty("now", System.currentTimeMillis());
        return GSON.toJson(resp);
    }

    /** A ControlMessage in protobuf: 1 common (1 message id), 2 action. */
    private static byte[] controlMessage(long messageId, int action) {
        try {
            Buffer common = new Buffer();
            ProtoAdapter.INT64.encodeWithTag(new ProtoWriter(common), 1, messageId);
            Buffer message = new Buffer();
            ProtoWriter writer = new ProtoWriter(message);
            ProtoAdapter.BYTES.encodeWithTag(writer, 1, common.readByteString());
            ProtoAdapter.INT32.encodeWithTag(writer, 2, action);
            return message.readByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- POST /video/tv/ecom/live_promotion_list/v1/ (JSON author_open_id, room_id, type, limit, offset, filter)

    /** Products a room that sells goods holds. */
    static final int ROOM_PROMOTIONS = 6;

    /**
     * The room's products "直播间 n 好物 k" (promotion id: room id times 100 plus k), from offset up to limit
     * (type 1 and 2), or those named in filter's promotion_ids (type 3); the first is being explained (current and
     * popped). A room that sells nothing has none.
     */
    static String promotions(String body, String origin) {
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        long roomId = request.has("room_id") ? request.get("room_id").getAsLong() : 0L;
        int type = request.has("type") ? request.get("type").getAsInt() : 0;
        int total = roomId % 4 == ECOMMERCE_ROOM ? ROOM_PROMOTIONS : 0;
        int offset = type == 2 && request.has("offset") ? request.get("offset").getAsInt() : 0;
        int limit = (type == 1 || type == 2) && request.has("limit") ? request.get("limit").getAsInt() : total;
        String filter = type == 3 && request.has("filter") ? request.get("filter").getAsString() : null;
        JsonArray list = new JsonArray();
        for (int k = offset; k < total && list.size() < limit; k++) {
            String id = String.valueOf(roomId * 100 + k + 1);
            if (filter == null || filter.contains("\"" + id + "\"")) {
                list.add(promotion(roomId, k, origin));
            }
        }
        JsonObject resp = new JsonObject();
        resp.add("promotions", list);
        resp.addProperty("total", total);
        resp.addProperty("current_promotion_id", total > 0 ? String.valueOf(roomId * 100 + 1) : "0");
        if (total > 0) {
            resp.add("pop_promotion", promotion(roomId, 0, origin));
        }
        return GSON.toJson(resp);
    }

    /** Product k of the room, in stock and on sale (status 2), priced in fen. */
    private static JsonObject promotion(long roomId, int k, String origin) {
        long promotionId = roomId * 100 + k + 1;
        int price = 1_990 + k * 1_000;
        JsonObject promotion = new JsonObject();
        promotion.addProperty("promotion_id", String.valueOf(promotionId));
        promotion.addProperty("product_id", String.valueOf(promotionId + 50));
        promotion.addProperty("title", "直播间 " + roomId % 1_000_000L + " 好物 " + (k + 1));
        promotion.addProperty("cover", origin + "/img/p" + promotionId + ".png?w=120&h=120");
        promotion.addProperty("detail_cover", origin + "/img/p" + promotionId + ".png?w=480&h=480");
        promotion.addProperty("flash_icon", "");
        promotion.addProperty("min_price", price);
        promotion.addProperty("max_price", price);
        promotion.addProperty("regular_price", price * 2);
        promotion.addProperty("status", 2);
        promotion.addProperty("in_stock", true);
        promotion.addProperty("can_sold", true);
        promotion.addProperty("index", k);
        return promotion;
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
        if (roomId % 4 == ECOMMERCE_ROOM) {
            JsonObject cart = new JsonObject();
            cart.addProperty("contain_cart", true);
            room.add("room_cart", cart);
        }
        return room;
    }

    /** The qualities a room offers: sdk key, name, resolution, the stream's resolution key. */
    private static final String[][] QUALITIES = {
            {"origin", "原画", "1920x1080", "FULL_HD1"},
            {"hd", "超清", "1280x720", "HD1"},
            {"sd", "高清", "854x480", "SD1"}};

    /** The room's qualities (origin the default), each with its flv address; stream_data is the engine's JSON as text. */
    private static JsonObject streamUrl(long roomId) {
        JsonObject data = new JsonObject();
        JsonArray qualities = new JsonArray();
        JsonObject flvUrls = new JsonObject();
        JsonObject names = new JsonObject();
        for (String[] q : QUALITIES) {
            String flv = "http://pull-flv.live.local/stage/stream-" + roomId + (q[0].equals("origin") ? "" : "_" + q[0]) + ".flv";
            JsonObject main = new JsonObject();
            main.addProperty("flv", flv);
            main.addProperty("sdk_params", "{\"resolution\":\"" + q[2] + "\",\"vcodec\":\"h264\"}");
            JsonObject stream = new JsonObject();
            stream.add("main", main);
            data.add(q[0], stream);

            JsonObject quality = new JsonObject();
            quality.addProperty("name", q[1]);
            quality.addProperty("sdk_key", q[0]);
            quality.addProperty("resolution", q[2]);
            quality.addProperty("v_codec", "h264");
            quality.addProperty("level", 4 - qualities.size());
            qualities.add(quality);
            flvUrls.addProperty(q[3], flv);
            names.addProperty(q[3], q[1]);
        }
        JsonObject streamData = new JsonObject();
        streamData.add("data", data);
        JsonObject options = new JsonObject();
        options.add("default_quality", qualities.get(0));
        options.add("qualities", qualities);
        JsonObject pullData = new JsonObject();
        pullData.addProperty("stream_data", GSON.toJson(streamData));
        pullData.add("options", options);
        JsonObject sdkData = new JsonObject();
        sdkData.add("pull_data", pullData);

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
