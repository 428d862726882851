// Stand-in for the content servers' hot lists: the billboards, their hot topics and each topic's videos, made from the ids asked for.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Two billboards (ids 101 and 102) of six topics each; a topic's hot id is its billboard id times 100 plus its place
 * (10101 is the first topic of the first billboard). A topic's videos are the category's feed items from place
 * (topic number times 10), titled "<topic name> · 第 n 条视频". The second billboard's first topic is its top topic
 * (top_view_hot), which the plug-in puts at the head of the list.
 */
final class HotContent {
    static final String HOT_NEWS = "xg_tv_hotnews";
    static final long BILLBOARD_BASE = 101;
    static final String[] BILLBOARDS = {"热点榜", "娱乐榜"};
    static final int TOPICS = 6;
    static final long TOP_BILLBOARD = BILLBOARD_BASE + 1;
    /** Videos a topic holds in its own list; the billboard and hot lists carry the first few. */
    static final int VIDEOS = 8;
    static final int VIDEOS_IN_LIST = 4;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HotContent() {
    }

    // ---- GET /tv/cosmos/hot/get_billboard_list/v1/

    /** Every billboard with its topics; not_need_video_data=true leaves the topics' videos out. */
    static String billboards(Map<String, String> query, String origin) {
        String category = category(query);
        int videos = "true".equals(query.get("not_need_video_data")) ? 0 : VIDEOS_IN_LIST;
        JsonArray list = new JsonArray();
        for (int b = 0; b < BILLBOARDS.length; b++) {
            list.add(billboard(category, BILLBOARD_BASE + b, videos, origin));
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        resp.add("billboard_list", list);
        return GSON.toJson(resp);
    }

    // ---- GET /tv/cosmos/hot/get_hot_list/v1/

    /** The asked billboard's topics; an unknown billboard_id gets an empty list. */
    static String hotList(Map<String, String> query, String origin) {
        long id = LocalApiServer.longOf(query.get("billboard_id"), 0);
        JsonObject resp = billboard(category(query), id, VIDEOS_IN_LIST, origin);
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        return GSON.toJson(resp);
    }

    // ---- GET /tv/cosmos/hot/get_video_list/v1/

    /** The topic of hot_id (or top_view_id, answered as a top topic) with its videos; an unknown id gets none. */
    static String videoList(Map<String, String> query, String origin) {
        String top = query.get("top_view_id");
        long hotId = LocalApiServer.longOf(query.get("hot_id"), LocalApiServer.longOf(top, 0));
        JsonObject resp = topic(category(query), hotId, VIDEOS, origin);
        if (top != null) {
            resp = asTop(resp);
        }
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        return GSON.toJson(resp);
    }

    private static JsonObject billboard(String category, long id, int videos, String origin) {
        JsonObject billboard = new JsonObject();
        billboard.addProperty("billboard_id", id);
        JsonArray topics = new JsonArray();
        String name = billboardName(id);
        if (name != null) {
            billboard.addProperty("billboard_name", name);
            billboard.addProperty("billboard_short_name", name);
            for (int t = 1; t <= TOPICS; t++) {
                JsonObject topic = topic(category, id * 100 + t, videos, origin);
                if (t == 1 && id == TOP_BILLBOARD) {
                    billboard.add("top_view_hot", asTop(topic));
                } else {
                    topics.add(topic);
                }
            }
        }
        billboard.add("hot_info_list", topics);
        return billboard;
    }

    private static JsonObject topic(String category, long hotId, int videos, String origin) {
        String billboard = billboardName(hotId / 100);
        int place = (int) (hotId % 100);
        boolean known = billboard != null && place >= 1 && place <= TOPICS;
        String name = known ? billboard + " · 话题 " + place : String.valueOf(hotId);
        JsonObject topic = new JsonObject();
        topic.addProperty("hot_id", hotId);
        topic.addProperty("hot_name", name);
        topic.addProperty("billboard_id", hotId / 100);
        topic.addProperty("hot_level", 1_000_000L - place * 37_000L);
        topic.addProperty("video_num", known ? VIDEOS : 0);
        JsonArray list = new JsonArray();
        // each topic takes ten places of the category's feed
        int first = (int) ((hotId / 100 - BILLBOARD_BASE) * TOPICS + place - 1) * 10;
        for (int i = 0; known && i < videos; i++) {
            JsonObject item = FeedContent.item(category, first + i, false, FeedContent.logId(category + "/" + hotId), origin);
            item.addProperty("title", name + " · 第 " + (i + 1) + " 条视频");
            JsonObject row = new JsonObject();
            row.addProperty("cell_type", 0);
            row.addProperty("content", GSON.toJson(item));
            list.add(row);
        }
        topic.add("hot_video_list", list);
        return topic;
    }

    /** A topic in the shape of a billboard's top topic. */
    private static JsonObject asTop(JsonObject topic) {
        JsonObject top = new JsonObject();
        top.add("top_view_id", topic.get("hot_id"));
        top.add("top_view_name", topic.get("hot_name"));
        top.add("video_list", topic.get("hot_video_list"));
        return top;
    }

    private static String billboardName(long id) {
        return id >= BILLBOARD_BASE && id < BILLBOARD_BASE + BILLBOARDS.length ? BILLBOARDS[(int) (id - BILLBOARD_BASE)] : null;
    }

    private static String category(Map<String, String> query) {
        String category = query.get("category");
        return category == null || category.isEmpty() ? HOT_NEWS : category;
    }
}
