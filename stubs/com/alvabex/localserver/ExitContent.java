// Stand-in for the exit pop-up's recommendation server: the videos the exit dialog offers, in the shape ExitRecJson
// reads.
package com.alvabex.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers GET /video/tv/platform/get_pop_win/v1/ with one video card row (card_type 2): the homepage feed's first
 * videos (teen mode's with tv_mode_type=1), each with its title, cover, author as sub-title and a schema that plays
 * it.
 */
final class ExitContent {
    private static final int COUNT = 4;

    private ExitContent() {
    }

    static String popWin(Map<String, String> query, String origin) {
        boolean teen = "1".equals(query.get("tv_mode_type"));
        String category = FeedContent.homepage(teen);
        String imprId = FeedContent.logId("exit/" + category);
        JsonArray cells = new JsonArray();
        for (int i = 0; i < COUNT; i++) {
            JsonObject video = FeedContent.item(category, i, teen, imprId, origin);
            JsonObject cell = new JsonObject();
            cell.addProperty("type", 2);
            cell.addProperty("group_id", video.get("group_id").getAsLong());
            cell.addProperty("title", video.get("title").getAsString());
            cell.addProperty("sub_title", video.getAsJsonObject("user_info").get("name").getAsString());
            cell.addProperty("cover_url", video.getAsJsonObject("middle_image").get("url").getAsString());
            cell.addProperty("schema", "sslocal://exit_popup/enter_play_short?group_id=" + video.get("group_id").getAsLong());
            cell.addProperty("log_pb", video.get("log_pb").toString());
            cells.add(cell);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "看看这些再走吧");
        data.addProperty("card_type", 2);
        data.addProperty("impr_id", imprId);
        data.add("cell_list", cells);
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.add("data", data);
        return resp.toString();
    }
}
