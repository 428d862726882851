// Stand-in for the favourites and likes server: keeps what the plug-in favourites or likes per device and answers the
// mine page's favourite and like lists from it.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /vapp/action/favourite/ (ActionRepository.requestStreamPage action 0: group_id, item_id, content_type as form
 * fields; album_id for a long video's album; page_id for a secondary page, content_type 13) and POST
 * /vapp/action/add_digg/ (requestCollectionList action 0) record a feed video (an album, a page) in the device's
 * favourites or likes; GET /vapp/action/del_favourite/ (content_id, or del_type=1 for all of content_type) and POST
 * /vapp/action/del_digg/ remove them. GET /vapp/action/favourite_list/ and /vapp/action/digg_list/ answer
 * MineVideoJson as the history list does: the device's records of the asked content_type, newest first, count per
 * page, older than max_time when given; raw_data is the feed item (StreamBean JSON) of that group id.
 */
final class CollectionContent {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** list ("favourite" / "digg") + device id -> records, newest first. */
    private static final Map<String, List<JsonObject>> RECORDS = new HashMap<>();
    private static long lastTime;

    private CollectionContent() {
    }

    static String add(String list, Map<String, String> query, String body, String origin) {
        Map<String, String> form = LocalApiServer.form(query, body);
        long albumId = LocalApiServer.longOf(form.get("album_id"), 0); // a long video's album (content_type 2)
        long pageId = LocalApiServer.longOf(form.get("page_id"), 0); // a secondary page (content_type 13)
        long groupId = albumId != 0 ? albumId : pageId != 0 ? pageId : LocalApiServer.longOf(form.get("group_id"), 0);
        int contentType = LocalApiServer.intOf(form.get("content_type"), 0);
        JsonObject item = albumId != 0 ? LongVideoContent.albumOf(albumId, origin) : pageId != 0 ? SecondaryPageContent.pageItem(pageId)
                : groupId == 0 ? null : HistoryContent.feedItem(groupId, "1".equals(form.get("tv_mode_type")), origin);
        if (item != null) {
            synchronized (RECORDS) {
                long now = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
                lastTime = now;
                item.addProperty("behot_time", now);
                JsonObject record = new JsonObject();
                record.addProperty("cell_type", albumId != 0 ? 307 : pageId != 0 ? 351 : 0);
                record.addProperty("id", groupId);
                record.addProperty("behot_time", now);
                record.addProperty("content_type", contentType == 16 ? 1 : contentType);
                if (albumId != 0) {
                    record.addProperty("raw_data", GSON.toJson(item)); // an album cell holds its album as text
                } else {
                    record.add("log_pb", item.get("log_pb"));
                    record.add("raw_data", item);
                }
                List<JsonObject> records = RECORDS.computeIfAbsent(list + HistoryContent.device(form), k -> new ArrayList<>());
                records.removeIf(r -> r.get("id").getAsLong() == groupId);
                records.add(0, record);
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("message", item != null ? "success" : "unknown group_id");
        return GSON.toJson(resp);
    }

    static String list(String list, Map<String, String> query) {
        int contentType = LocalApiServer.intOf(query.get("content_type"), 1);
        int count = Math.max(1, LocalApiServer.intOf(query.get("count"), 20));
        long maxTime = LocalApiServer.longOf(query.get("max_time"), Long.MAX_VALUE);
        JsonArray data = new JsonArray();
        int total = 0;
        boolean more = false;
        synchronized (RECORDS) {
            for (JsonObject record : RECORDS.getOrDefault(list + HistoryContent.device(query), new ArrayList<>())) {
                if (record.get("content_type").getAsInt() != contentType) {
                    continue;
                }
                total++;
                if (record.get("behot_time").getAsLong() >= maxTime) {
                    continue;
                }
                if (data.size() < count) {
                    data.add(record.deepCopy());
                } else {
                    more = true;
                }
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.addProperty("has_more", more ? 1 : 0);
        resp.addProperty("has_more_to_refresh", 0);
        resp.addProperty("total_number", total);
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /** Removes the device's record content_id (group_id for likes), or with del_type=1 all of content_type. */
    static String delete(String list, Map<String, String> query, String body) {
        Map<String, String> form = LocalApiServer.form(query, body);
        long id = LocalApiServer.longOf(form.containsKey("content_id") ? form.get("content_id") : form.get("group_id"), 0);
        int contentType = LocalApiServer.intOf(form.get("content_type"), 0);
        boolean all = "1".equals(form.get("del_type"));
        int removed;
        synchronized (RECORDS) {
            List<JsonObject> records = RECORDS.getOrDefault(list + HistoryContent.device(form), new ArrayList<>());
            int before = records.size();
            records.removeIf(r -> all ? r.get("content_type").getAsInt() == (contentType == 16 ? 1 : contentType)
                    : r.get("id").getAsLong() == id);
            removed = before - records.size();
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("status_code", 0);
        resp.addProperty("status_message", "success");
        resp.addProperty("message", "success");
        resp.addProperty("removed", removed);
        return GSON.toJson(resp);
    }
}
