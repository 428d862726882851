// Stand-in for the watch-history server: keeps the play history the plug-in uploads per device and answers the
// history list from it.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /vapp/action/history/ (PlayHistoryReporter.uploadHistory: content_type, group_id, item_id, duration as form
 * fields) records a watched feed video for the device; GET /vapp/action/history_list/ answers MineVideoJson: the
 * device's records of the asked content_type, newest first, count per page, older than max_time when given; GET
 * /vapp/action/del_history/ removes records. A record's raw_data is the feed item (StreamBean JSON) of that group
 * id, with history_duration set.
 */
final class HistoryContent {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** device id -> records, newest first. */
    private static final Map<String, List<JsonObject>> RECORDS = new HashMap<>();
    private static long lastTime;

    private HistoryContent() {
    }

    static String upload(Map<String, String> query, String body, String origin) {
        Map<String, String> form = LocalApiServer.form(query, body);
        long groupId = LocalApiServer.longOf(form.get("group_id"), 0);
        int contentType = LocalApiServer.intOf(form.get("content_type"), 0);
        JsonObject item = groupId == 0 ? null : feedItem(groupId, "1".equals(form.get("tv_mode_type")), origin);
        if (item != null) {
            item.addProperty("history_duration", LocalApiServer.longOf(form.get("duration"), 0));
            synchronized (RECORDS) {
                long now = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
                lastTime = now;
                item.addProperty("behot_time", now);
                JsonObject record = new JsonObject();
                record.addProperty("cell_type", 0);
                record.addProperty("id", groupId);
                record.addProperty("behot_time", now);
                record.addProperty("content_type", contentType == 16 ? 1 : contentType);
                record.add("log_pb", item.get("log_pb"));
                record.add("raw_data", item);
                List<JsonObject> list = RECORDS.computeIfAbsent(device(form), k -> new ArrayList<>());
                list.removeIf(r -> r.get("id").getAsLong() == groupId);
                list.add(0, record);
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("message", item != null ? "success" : "unknown group_id");
        return GSON.toJson(resp);
    }

    static String list(Map<String, String> query) {
        int contentType = LocalApiServer.intOf(query.get("content_type"), 1);
        int count = Math.max(1, LocalApiServer.intOf(query.get("count"), 20));
        long maxTime = LocalApiServer.longOf(query.get("max_time"), Long.MAX_VALUE);
        JsonArray data = new JsonArray();
        int total = 0;
        boolean more = false;
        synchronized (RECORDS) {
            for (JsonObject record : RECORDS.getOrDefault(device(query), new ArrayList<>())) {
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

    /**
     * GET /vapp/action/del_history/ (ActionRepository.deleteHistory): removes the device's record content_id, or
     * with no content_id all its records of content_type; answers BaseResp.
     */
    static String delete(Map<String, String> query) {
        long contentId = LocalApiServer.longOf(query.get("content_id"), 0);
        int contentType = LocalApiServer.intOf(query.get("content_type"), 0);
        int removed;
        synchronized (RECORDS) {
            List<JsonObject> list = RECORDS.getOrDefault(device(query), new ArrayList<>());
            int before = list.size();
            list.removeIf(r -> contentId != 0 ? r.get("id").getAsLong() == contentId
                    : r.get("content_type").getAsInt() == (contentType == 16 ? 1 : contentType));
            removed = before - list.size();
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("status_code", 0);
        resp.addProperty("status_message", "success");
        resp.addProperty("removed", removed);
        return GSON.toJson(resp);
    }

    /** The feed item with this group id, as the stream of its category served it (ids from FeedContent.item). */
    static JsonObject feedItem(long groupId, boolean teen, String origin) {
        long rest = groupId - FeedContent.GROUP_ID_BASE;
        if (rest < 0) {
            return null;
        }
        long channel = rest / 1_000L;
        int index = (int) (rest % 1_000L);
        Map<String, String> ask = new HashMap<>();
        for (String mode : new String[]{"0", "1"}) {
            ask.put("tv_mode_type", mode);
            for (JsonElement c : JsonParser.parseString(FeedContent.categories(ask)).getAsJsonObject().getAsJsonArray("data")) {
                String category = c.getAsJsonObject().get("category").getAsString();
                if (FeedContent.channelId(category) != channel || index >= FeedContent.FEED_LENGTH) {
                    continue;
                }
                Map<String, String> page = new HashMap<>();
                page.put("category", category);
                page.put("count", "1");
                page.put("tv_mode_type", teen ? "1" : "0");
                page.put("server_extra", "{\"category\":\"" + category + "\",\"offset\":" + index + "}");
                JsonArray rows = JsonParser.parseString(FeedContent.stream(page, origin)).getAsJsonObject().getAsJsonArray("data");
                return rows.size() == 0 ? null
                        : JsonParser.parseString(rows.get(0).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
            }
        }
        return null;
    }

    static String device(Map<String, String> params) {
        String id = params.get("device_id");
        return id == null ? "" : id;
    }
}
