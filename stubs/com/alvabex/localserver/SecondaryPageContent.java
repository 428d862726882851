// Stand-in for the long-video servers' secondary pages: a theme page of album rows and a play list of videos, and more cells of a block.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SecondaryPageResponse JSON. A page of page_type 1 holds the long-video channel's album blocks (LongVideoContent);
 * a play list (page_type 3) holds PLAY_LIST_BLOCKS blocks of short videos (cell_type 4, the feed's items of 推荐 as
 * raw_data), each with its first cells, the rest being fetched by tv_block.
 */
final class SecondaryPageContent {
    static final int PLAY_LIST_BLOCKS = 3;
    /** Videos of a play-list block, and how many one answer brings. */
    static final int PLAY_LIST_CELLS = 12;
    static final int CELLS_PER_PAGE = 6;
    /** A play-list block's id is this plus its number; its videos are the feed's items from number times PLAY_LIST_CELLS. */
    static final long PLAY_LIST_BLOCK_BASE = 5_000L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** page_id -> the page_type it was asked as, for a favourite of the page (whose request names only its id). */
    private static final Map<Long, Integer> PAGE_TYPES = new ConcurrentHashMap<>();

    private SecondaryPageContent() {
    }

    // ---- GET /vapp/lvideo/api/tv_page/

    static String page(Map<String, String> query, String origin) {
        long pageId = LocalApiServer.longOf(query.get("page_id"), 0);
        int pageType = LocalApiServer.intOf(query.get("page_type"), 1);
        int offset = Math.max(0, LocalApiServer.intOf(query.get("offset"), 0));
        JsonObject resp = new JsonObject();
        resp.add("base_resp", FeedContent.baseResp());
        resp.addProperty("page_id", pageId);
        resp.addProperty("page_type", pageType);
        resp.addProperty("page_title", title(pageId, pageType));
        PAGE_TYPES.put(pageId, pageType);
        if (pageType == 3) {
            JsonArray blocks = new JsonArray();
            for (int k = 0; k < PLAY_LIST_BLOCKS; k++) {
                JsonObject block = new JsonObject();
                block.addProperty("id", PLAY_LIST_BLOCK_BASE + k);
                block.addProperty("name", "play_list_" + pageId + "_" + k);
                block.addProperty("title", "第 " + (k + 1) + " 部分");
                block.addProperty("type", 1);
                block.add("cells", videoCells(k, 0, origin));
                blocks.add(block);
            }
            resp.add("block_list", blocks);
            resp.addProperty("offset", -1);
            resp.addProperty("cell_offset", CELLS_PER_PAGE);
            resp.addProperty("has_more", false);
        } else {
            Map<String, String> ask = new HashMap<>();
            ask.put("offset", String.valueOf(offset));
            JsonObject channel = JsonParser.parseString(LongVideoContent.channel(ask, origin)).getAsJsonObject();
            resp.add("block_list", channel.get("block_list"));
            resp.add("offset", channel.get("offset"));
            resp.addProperty("cell_offset", 0);
            resp.add("has_more", channel.get("has_more"));
        }
        resp.addProperty("tv_server_extra", "{\"page_id\":" + pageId + ",\"offset\":" + offset + "}");
        resp.addProperty("interaction_status", 0);
        JsonObject ui = new JsonObject();
        ui.add("bg_images", new JsonArray());
        ui.addProperty("bg_color_from", "#1F2A44");
        ui.addProperty("bg_color_to", "#000000");
        ui.addProperty("allow_favorite", true);
        resp.add("tv_ui_config", ui);
        return GSON.toJson(resp);
    }

    private static String title(long pageId, int pageType) {
        return (pageType == 3 ? "合集 " : "专题 ") + pageId;
    }

    /** A page served before as a favourite holds it (a StreamBean that opens the page), null for one never served. */
    static JsonObject pageItem(long pageId) {
        Integer pageType = PAGE_TYPES.get(pageId);
        if (pageType == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("title", title(pageId, pageType));
        item.addProperty("page_id", pageId);
        item.addProperty("page_type", pageType);
        return item;
    }

    // ---- GET /vapp/lvideo/api/tv_block/

    /** More cells of a block from offset: a play-list block's videos, or an album row's albums (LongVideoContent). */
    static String block(Map<String, String> query, String origin) {
        long blockId = LocalApiServer.longOf(query.get("block_id"), 0);
        int offset = Math.max(0, LocalApiServer.intOf(query.get("offset"), 0));
        long k = blockId - PLAY_LIST_BLOCK_BASE;
        JsonArray cells = new JsonArray();
        int total = 0;
        if (k >= 0 && k < PLAY_LIST_BLOCKS) {
            total = PLAY_LIST_CELLS;
            cells = videoCells((int) k, offset, origin);
        } else if (blockId >= LongVideoContent.BLOCK_ID_BASE && blockId < LongVideoContent.BLOCK_ID_BASE + LongVideoContent.CHANNEL_BLOCKS) {
            int kind = (int) (blockId - LongVideoContent.BLOCK_ID_BASE) % LongVideoContent.KINDS.length;
            total = LongVideoContent.BLOCK_CELLS;
            cells = LongVideoContent.albumCells(kind, offset, Math.min(total, offset + CELLS_PER_PAGE), origin);
        }
        int next = offset + cells.size();
        JsonObject resp = new JsonObject();
        resp.add("base_resp", FeedContent.baseResp());
        resp.addProperty("block_id", blockId);
        resp.add("cell_list", cells);
        resp.addProperty("cell_offset", next < total ? next : -1);
        resp.addProperty("has_more", next < total);
        resp.addProperty("tv_server_extra", "{\"block_id\":" + blockId + ",\"offset\":" + next + "}");
        return GSON.toJson(resp);
    }

    /** Up to CELLS_PER_PAGE videos of play-list block k from offset, each the feed item as the stream serves it. */
    private static JsonArray videoCells(int k, int offset, String origin) {
        int count = Math.max(0, Math.min(CELLS_PER_PAGE, PLAY_LIST_CELLS - offset));
        Map<String, String> ask = new HashMap<>();
        ask.put("category", FeedContent.IMMERSIVE);
        ask.put("count", String.valueOf(count));
        ask.put("server_extra", "{\"category\":\"" + FeedContent.IMMERSIVE + "\",\"offset\":" + (k * PLAY_LIST_CELLS + offset) + "}");
        JsonArray cells = new JsonArray();
        if (count == 0) {
            return cells;
        }
        for (JsonElement row : JsonParser.parseString(FeedContent.stream(ask, origin)).getAsJsonObject().getAsJsonArray("data")) {
            String content = row.getAsJsonObject().get("content").getAsString();
            JsonObject item = JsonParser.parseString(content).getAsJsonObject();
            JsonObject video = new JsonObject();
            video.addProperty("raw_data", content);
            video.addProperty("title", item.get("title").getAsString());
            video.addProperty("sub_title", item.getAsJsonObject("user_info").get("name").getAsString());
            video.addProperty("log_pb", GSON.toJson(item.get("log_pb")));
            JsonArray covers = new JsonArray();
            covers.add(LongVideoContent.cover(origin, item.get("video_id").getAsString(), 640, 360));
            video.add("imageUrl", covers);
            JsonObject cell = new JsonObject();
            cell.addProperty("cell_type", 4);
            cell.add("short_video", video);
            cells.add(cell);
        }
        return cells;
    }
}
