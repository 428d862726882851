// Stand-in for the content server's single-video answer: the full item of a video named by its group id.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.Map;

/** SingleStreamResp JSON: the feed item with the group id (HistoryContent.feedItem), else no data. */
final class ArticleContent {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private ArticleContent() {
    }

    // ---- GET /video/app/article/full/new/v1/

    static String full(Map<String, String> query, String origin) {
        long groupId = LocalApiServer.longOf(query.get("group_id"), 0);
        JsonObject item = groupId == 0 ? null : HistoryContent.feedItem(groupId, "1".equals(query.get("tv_mode_type")), origin);
        JsonObject resp = new JsonObject();
        resp.addProperty("message", item != null ? "success" : "not found");
        resp.add("data", item);
        return GSON.toJson(resp);
    }
}
