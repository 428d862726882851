// Stand-in for the author servers' answers: an author's profile, video list and the hot authors, built from each request.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON in the shapes the author page parses: UserHomeResponse (profile), AuthorVideoListJson (video list) and the
 * hot_author list of HotWordsResponse (UserInfoBean). The authors are those of the category feeds (FeedContent): user id
 * 1000000 + channel id * 10 + n is author n (0..4) of the category, and its videos are the feed items it published.
 */
final class AuthorContent {
    /** Videos a page of the author's list holds. */
    static final int PAGE_SIZE = 8;
    private static final long USER_ID_BASE = 1_000_000L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private AuthorContent() {
    }

    // ---- GET /video/app/user/home/v7/?to_user_id=

    /**
     * UserHomeResponse: the author's user_info and the single tab "video" ("hotsoon" for an author of short videos); an
     * unknown author gets no tabs.
     */
    static String userHome(Map<String, String> query, String origin) {
        JsonArray videos = videos(query, origin);
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.addProperty("status", 0);
        resp.addProperty("total_number", videos.size());
        JsonArray tabs = new JsonArray();
        if (videos.size() > 0) {
            JsonObject user = videos.get(0).getAsJsonObject().getAsJsonObject("user_info").deepCopy();
            user.addProperty("followers_count", String.valueOf(1_000 + videos.size() * 37L));
            user.addProperty("video_total_count", String.valueOf(videos.size()));
            resp.add("user_info", user);
            tabs.add(videos.get(0).getAsJsonObject().get("cell_type").getAsInt() == 49 ? "hotsoon" : "video");
        }
        resp.add("tab_list", tabs);
        resp.addProperty("tab", "video");
        return GSON.toJson(resp);
    }

    // ---- GET /video/app/user/videolist/v2/?to_user_id=&max_behot_time=&min_behot_time=&load_more=&tab=

    /**
     * AuthorVideoListJson: the author's videos older than max_behot_time (all when 0), or with load_more=1 those from
     * min_behot_time on; the PAGE_SIZE nearest the cursor, newest first.
     */
    static String videoList(Map<String, String> query, String origin) {
        long maxBehot = LocalApiServer.longOf(query.get("max_behot_time"), 0);
        long minBehot = LocalApiServer.longOf(query.get("min_behot_time"), 0);
        boolean newer = "1".equals(query.get("load_more"));
        JsonArray all = videos(query, origin);
        JsonArray data = new JsonArray();
        for (JsonElement video : all) {
            long behot = video.getAsJsonObject().get("behot_time").getAsLong();
            if (newer ? behot >= minBehot : maxBehot <= 0 || behot < maxBehot) {
                data.add(video);
            }
        }
        boolean more = data.size() > PAGE_SIZE;
        while (data.size() > PAGE_SIZE) {
            data.remove(newer ? 0 : PAGE_SIZE);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.addProperty("has_more", more);
        resp.addProperty("tv_load_more", more ? 1 : 0);
        resp.addProperty("total_number", all.size());
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /** The hot authors: the first author of each video category tab the same request would get (after the homepage). */
    static JsonArray hotAuthors(Map<String, String> query) {
        JsonArray authors = new JsonArray();
        JsonArray categories = JsonParser.parseString(FeedContent.categories(query)).getAsJsonObject().getAsJsonArray("data");
        for (int i = 1; i < categories.size(); i++) {
            JsonObject category = categories.get(i).getAsJsonObject();
            if (LiveFeedContent.LIVE_SQUARE.equals(category.get("category").getAsString())) {
                continue;
            }
            JsonObject user = new JsonObject();
            user.addProperty("user_id", String.valueOf(USER_ID_BASE + category.get("channel_id").getAsLong() * 10));
            user.addProperty("name", category.get("name").getAsString() + "频道 A");
            user.addProperty("description", category.get("name").getAsString());
            user.addProperty("follow", false);
            authors.add(user);
        }
        return authors;
    }

    /** The feed items (StreamBean JSON) the author of to_user_id published, newest first. */
    private static JsonArray videos(Map<String, String> query, String origin) {
        JsonArray videos = new JsonArray();
        long userId = LocalApiServer.longOf(query.get("to_user_id"), 0) - USER_ID_BASE;
        if (userId < 0) {
            return videos;
        }
        String category = null;
        for (JsonElement c : JsonParser.parseString(FeedContent.categories(query)).getAsJsonObject().getAsJsonArray("data")) {
            if (c.getAsJsonObject().get("channel_id").getAsLong() == userId / 10) {
                category = c.getAsJsonObject().get("category").getAsString();
            }
        }
        if (category == null) {
            return videos;
        }
        Map<String, String> page = new HashMap<>();
        page.put("category", category);
        page.put("count", "50");
        page.put("tv_mode_type", query.getOrDefault("tv_mode_type", "0"));
        while (true) {
            JsonObject stream = JsonParser.parseString(FeedContent.stream(page, origin)).getAsJsonObject();
            for (JsonElement row : stream.getAsJsonArray("data")) {
                JsonObject item = JsonParser.parseString(row.getAsJsonObject().get("content").getAsString()).getAsJsonObject();
                if (item.get("cell_type").getAsInt() == 321) { // a small video: an author's list holds it as a short video (cell_type 49)
                    item = item.getAsJsonObject("raw_data");
                    item.addProperty("cell_type", 49);
                    item.add("publish_time", item.get("create_time"));
                    item.add("user_info", item.getAsJsonObject("user").get("info"));
                }
                JsonObject user = item.getAsJsonObject("user_info");
                if (user != null && String.valueOf(USER_ID_BASE + userId).equals(user.get("user_id").getAsString())) {
                    // an author's list is ordered by publish time, the cursor the app hands over
                    item.add("behot_time", item.get("publish_time"));
                    videos.add(item);
                }
            }
            if (!stream.get("has_more").getAsBoolean()) {
                return videos;
            }
            page.put("server_extra", stream.get("server_extra").getAsString());
        }
    }
}
