// Stand-in for the long-video servers' answers: channel pages, the filter (index) page and album info, built from each request.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * JSON in the shapes the plug-in parses: LongVideoResponse (a channel page of Blocks whose LVideoCells hold Albums),
 * LVFilterResponse (the index page) and LongVideoInfoResponse (an album with its Episodes).
 */
final class LongVideoContent {
    static final String CHANNEL = "subv_xg_lvideo_tv";
    /** Blocks a channel holds; each page brings BLOCKS_PER_PAGE of them, the last page says offset -1. */
    static final int CHANNEL_BLOCKS = 4;
    static final int BLOCKS_PER_PAGE = 2;
    /** A channel block's id is this plus its number. */
    static final long BLOCK_ID_BASE = 1000L;
    /** Albums of a channel block (a row of four, the last a "more" tile opening the block's filter page). */
    static final int BLOCK_CELLS = 8;
    /** TipListBean ids: the detail page's buy button, and playing disabled. */
    static final String TIP_BUY_BUTTON = "5002";
    static final String TIP_DISABLE_PLAY = "5003";
    /** Cells a page of the filter page's results holds. */
    static final int INDEX_PAGE = 12;
    /** The attribute bit of a VIP-only album (AlbumAttributeUtils' bit 18). */
    static final long VIP_ATTRIBUTE = 1L << 18;
    static final String[] KINDS = {"电影", "电视剧", "综艺", "动漫"};
    /** An album id is this plus its kind times 1000 plus its number within the kind. */
    static final long ALBUM_ID_BASE = 6_800_000_000_000_000L;
    /** An episode id is this plus its album's offset from ALBUM_ID_BASE times 100 plus its number (1-based). */
    static final long EPISODE_ID_BASE = 6_900_000_000_000_000L;
    static final long EPISODE_FACTOR = 100L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private LongVideoContent() {
    }

    // ---- GET /vapp/lvideo/api/channel/

    /** A page of the channel: BLOCKS_PER_PAGE style-101 rows of albums from the requested offset. */
    static String channel(Map<String, String> query, String origin) {
        String category = query.getOrDefault("category", CHANNEL);
        int offset = Math.max(0, LocalApiServer.intOf(query.get("offset"), 0));
        int end = Math.min(CHANNEL_BLOCKS, offset + BLOCKS_PER_PAGE);
        JsonArray blocks = new JsonArray();
        for (int kind = offset; kind < end; kind++) {
            JsonObject block = new JsonObject();
            block.addProperty("id", BLOCK_ID_BASE + kind);
            block.addProperty("name", category + "_" + kind);
            block.addProperty("title", "热播" + KINDS[kind % KINDS.length]);
            block.addProperty("type", 1);
            block.addProperty("style", 101);
            block.add("cells", albumCells(kind % KINDS.length, 0, BLOCK_CELLS, origin));
            JsonArray actions = new JsonArray();
            JsonObject more = new JsonObject();
            more.addProperty("position", 3);
            more.addProperty("text", "更多");
            more.addProperty("open_url", "sslocal://lvideo_filter?search_keys=type:" + (kind % KINDS.length + 1) + ",area:0,tag:0");
            actions.add(more);
            block.add("action_list", actions);
            blocks.add(block);
        }
        JsonObject resp = new JsonObject();
        resp.add("base_resp", FeedContent.baseResp());
        resp.addProperty("channel_id", category);
        resp.addProperty("has_more", end < CHANNEL_BLOCKS);
        resp.addProperty("offset", end < CHANNEL_BLOCKS ? end : -1);
        resp.addProperty("tv_server_extra", "{\"offset\":" + end + "}");
        resp.add("block_list", blocks);
        return GSON.toJson(resp);
    }

    /** Album number index of a kind; its title names both, odd numbers are VIP-only (attribute bit 18). */
    /** Album cells (cell_type 1) of the kind's row, from index from up to to. */
    static JsonArray albumCells(int kind, int from, int to, String origin) {
        JsonArray cells = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject cell = new JsonObject();
            cell.addProperty("cell_type", 1);
            cell.add("album", album(kind, i, origin));
            cells.add(cell);
        }
        return cells;
    }

    static JsonObject album(int kind, int index, String origin) {
        long albumId = ALBUM_ID_BASE + kind * 1_000L + index;
        JsonObject album = new JsonObject();
        album.addProperty("album_id", albumId);
        album.addProperty("title", KINDS[kind] + " " + (index + 1));
        album.addProperty("sub_title", KINDS[kind] + "精选");
        album.addProperty("intro", KINDS[kind] + " " + (index + 1) + " 的简介");
        album.addProperty("year", 2020 + index % 6);
        album.addProperty("total_episodes", episodes(kind));
        album.addProperty("latest_seq", episodes(kind));
        album.addProperty("duration", 5_400);
        album.addProperty("rating_score", 70 + (index * 7) % 30);
        album.addProperty("group_source", 2);
        album.addProperty("attribute", index % 2 == 1 ? VIP_ATTRIBUTE : 0L);
        album.addProperty("log_pb", "{\"impr_id\":\"" + FeedContent.logId("album/" + albumId) + "\",\"album_id\":\"" + albumId + "\"}");
        JsonArray covers = new JsonArray();
        covers.add(cover(origin, "a" + albumId, 408, 228));
        album.add("cover_list", covers);
        return album;
    }

    // ---- GET /vapp/lvideo/api/all_search_category/

    /**
     * The filter page's choices: a channel per kind after the whole channel (channel_meta_list), and for each its
     * rows (类型, whose only word is the kind's type key, then 地区 and 标签) in channel_search_category.
     */
    static String filters(Map<String, String> query) {
        String category = query.getOrDefault("category", CHANNEL);
        JsonArray meta = new JsonArray();
        JsonObject searchCategory = new JsonObject();
        for (int type = 0; type <= KINDS.length; type++) {
            String key = type == 0 ? category : CHANNEL + "_" + type;
            JsonObject block = new JsonObject();
            block.addProperty("Name", type == 0 ? "全部" : KINDS[type - 1]);
            block.addProperty("CategoryName", key);
            meta.add(block);
            JsonArray rows = new JsonArray();
            rows.add(row("类型", new String[]{type == 0 ? "全部" : KINDS[type - 1]}, "type", type));
            rows.add(row("地区", new String[]{"全部", "内地", "海外"}, "area", 0));
            rows.add(row("标签", new String[]{"全部", "热门"}, "tag", 0));
            JsonObject bean = new JsonObject();
            bean.add("search_category_list", rows);
            searchCategory.add(key, bean);
        }
        JsonObject resp = new JsonObject();
        resp.add("base_resp", FeedContent.baseResp());
        resp.add("channel_meta_list", meta);
        resp.add("channel_search_category", searchCategory);
        resp.addProperty("tv_server_extra", query.getOrDefault("tv_server_extra", ""));
        return GSON.toJson(resp);
    }

    /** A filter row: word i searches key:(first + i). */
    private static JsonObject row(String name, String[] words, String key, int first) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < words.length; i++) {
            JsonObject word = new JsonObject();
            word.addProperty("name", words[i]);
            word.addProperty("search_key", key + ":" + (first + i));
            word.addProperty("is_selected", i == 0);
            list.add(word);
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.add("search_category_word_list", list);
        return row;
    }

    // ---- GET /vapp/lvideo/api/index/

    /**
     * The albums matching search_keys ("type:t,area:a,tag:g"): type 0 is every kind, else kind t-1; area 1 keeps
     * even album numbers (内地), area 2 odd ones (海外); tag 1 keeps each kind's first four (热门). INDEX_PAGE cells
     * from offset; each cell's offset is where the next page starts.
     */
    static String index(Map<String, String> query, String origin) {
        int type = 0;
        int area = 0;
        int tag = 0;
        for (String pair : query.getOrDefault("search_keys", "").split(",")) {
            String[] kv = pair.split(":");
            int value = kv.length == 2 ? LocalApiServer.intOf(kv[1], 0) : 0;
            if ("type".equals(kv[0])) {
                type = value;
            } else if ("area".equals(kv[0])) {
                area = value;
            } else if ("tag".equals(kv[0])) {
                tag = value;
            }
        }
        int offset = Math.max(0, LocalApiServer.intOf(query.get("offset"), 0));
        JsonArray cells = new JsonArray();
        int matched = 0;
        for (int kind = 0; kind < KINDS.length; kind++) {
            for (int i = 0; i < BLOCK_CELLS; i++) {
                boolean match = (type == 0 || type == kind + 1) && (area == 0 || (i % 2 == 0) == (area == 1))
                        && (tag == 0 || i < 4);
                if (!match || matched++ < offset || cells.size() >= INDEX_PAGE) {
                    continue;
                }
                JsonObject cell = new JsonObject();
                cell.addProperty("cell_type", 1);
                cell.addProperty("offset", matched);
                cell.add("album", album(kind, i, origin));
                cells.add(cell);
            }
        }
        JsonObject resp = new JsonObject();
        resp.add("base_resp", FeedContent.baseResp());
        resp.addProperty("channel_id", query.getOrDefault("category", CHANNEL));
        resp.addProperty("has_more", offset + cells.size() < matched);
        resp.add("cell_list", cells);
        return GSON.toJson(resp);
    }

    // ---- GET /vapp/lvideo/api/info/

    /**
     * The album named by album_id with the episode named by episode_id (else its first one); the full answer
     * (query_type 0) also lists the album's episodes in an episode block (type 1001). An unknown album gets
     * status_code 1 and no album.
     */
    static String info(Map<String, String> query, String origin) {
        long albumId = LocalApiServer.longOf(query.get("album_id"), 0);
        JsonObject album = albumOf(albumId, origin);
        JsonObject resp = new JsonObject();
        if (album == null) {
            JsonObject base = FeedContent.baseResp();
            base.addProperty("status_code", 1);
            base.addProperty("status_message", "album not found");
            resp.add("base_resp", base);
            return GSON.toJson(resp);
        }
        int kind = (int) ((albumId - ALBUM_ID_BASE) / 1_000L);
        long episodeId = LocalApiServer.longOf(query.get("episode_id"), 0);
        int seq = episodeId > episodeId(albumId, 0) && episodeId <= episodeId(albumId, episodes(kind))
                ? (int) (episodeId - episodeId(albumId, 0)) : 1;
        resp.add("base_resp", FeedContent.baseResp());
        resp.add("album", album);
        resp.add("episode", episode(album, albumId, kind, seq, origin));
        JsonArray blocks = new JsonArray();
        if (LocalApiServer.intOf(query.get("query_type"), 0) == 0 && episodes(kind) > 1) {
            JsonObject block = new JsonObject();
            block.addProperty("id", 2000L + kind);
            block.addProperty("name", "episode_" + albumId);
            block.addProperty("title", "选集");
            block.addProperty("type", 1001);
            block.addProperty("style", 3); // the episode numbers picker
            JsonArray cells = new JsonArray();
            for (int i = 1; i <= episodes(kind); i++) {
                JsonObject cell = new JsonObject();
                cell.addProperty("cell_type", 2);
                cell.add("episode", episode(album, albumId, kind, i, origin));
                cells.add(cell);
            }
            block.add("cells", cells);
            blocks.add(block);
        }
        if (LocalApiServer.intOf(query.get("query_type"), 0) == 0) {
            JsonObject related = new JsonObject(); // the kind's other albums
            related.addProperty("id", 3000L + kind);
            related.addProperty("name", "related_" + albumId);
            related.addProperty("title", "相关推荐");
            related.addProperty("type", 1);
            related.addProperty("style", 101);
            JsonArray cells = albumCells(kind, 0, BLOCK_CELLS, origin);
            cells.remove((int) ((albumId - ALBUM_ID_BASE) % 1_000L));
            related.add("cells", cells);
            blocks.add(related);
        }
        resp.add("block_list", blocks);
        resp.addProperty("cell_type", 1);
        return GSON.toJson(resp);
    }

    /**
     * Episode seq (1-based) of the album; it shares the album's attribute. A VIP-only episode comes with the tips an
     * unsigned, unpaid caller gets: the buy button and playing disabled.
     */
    static JsonObject episode(JsonObject album, long albumId, int kind, int seq, String origin) {
        long episodeId = episodeId(albumId, seq);
        String title = album.get("title").getAsString() + (episodes(kind) > 1 ? " 第" + seq + "集" : "");
        JsonObject episode = new JsonObject();
        episode.addProperty("episode_id", episodeId);
        episode.addProperty("album_id", albumId);
        episode.addProperty("title", title);
        episode.addProperty("name", title);
        episode.addProperty("seq", seq);
        episode.addProperty("rank", seq);
        episode.addProperty("attribute", album.get("attribute").getAsLong());
        episode.addProperty("group_source", 2);
        episode.add("log_pb", album.get("log_pb"));
        episode.add("cover_list", album.get("cover_list"));
        JsonObject video = new JsonObject();
        video.addProperty("vid", "lv" + Long.toHexString(episodeId));
        video.addProperty("width", 1920);
        video.addProperty("height", 1080);
        video.addProperty("duration", album.get("duration").getAsDouble() / episodes(kind));
        video.addProperty("play_auth_token", FeedContent.logId("play/" + episodeId));
        video.addProperty("auth_token", FeedContent.logId("auth/" + episodeId));
        episode.add("video_info", video);
        if ((album.get("attribute").getAsLong() & VIP_ATTRIBUTE) != 0) {
            // the caller is not signed in, so it holds no membership: a buy button and no playing
            JsonArray tips = new JsonArray();
            String buy = "lvideo_local://purchase?album_id=" + albumId + "&episode_id=" + episodeId;
            tips.add(tip(TIP_BUY_BUTTON, "开通会员", "开通会员观看完整版", buy));
            tips.add(tip(TIP_DISABLE_PLAY, "开通会员", "本片为会员专享，开通会员即可观看", buy));
            episode.add("tip_list", tips);
        }
        return episode;
    }

    /** A TipListBean with one buy button (its label and the purchase schema it opens). */
    private static JsonObject tip(String id, String button, String text, String schema) {
        JsonObject description = new JsonObject();
        description.addProperty("desc_text", text);
        JsonObject content = new JsonObject();
        content.addProperty("desc_text", button);
        content.addProperty("content", button);
        content.addProperty("schema", schema);
        JsonObject buttonBean = new JsonObject();
        buttonBean.addProperty("tag_name", "buy");
        buttonBean.addProperty("is_highlight", true);
        buttonBean.add("content_info", content);
        JsonArray buttons = new JsonArray();
        buttons.add(buttonBean);
        JsonObject tip = new JsonObject();
        tip.addProperty("tip_id", id);
        tip.addProperty("type", Long.parseLong(id));
        tip.addProperty("style", 1);
        tip.add("button_list", buttons);
        tip.add("description", description);
        return tip;
    }

    /** The album of this id, or null when there is none. */
    static JsonObject albumOf(long albumId, String origin) {
        int kind = (int) ((albumId - ALBUM_ID_BASE) / 1_000L);
        int index = (int) ((albumId - ALBUM_ID_BASE) % 1_000L);
        return albumId < ALBUM_ID_BASE || kind >= KINDS.length || index >= BLOCK_CELLS ? null : album(kind, index, origin);
    }

    static long episodeId(long albumId, int seq) {
        return EPISODE_ID_BASE + (albumId - ALBUM_ID_BASE) * EPISODE_FACTOR + seq;
    }

    static int episodes(int kind) {
        return kind == 0 ? 1 : 12;
    }

    static JsonObject cover(String origin, String key, int width, int height) {
        String url = origin + LocalApiServer.IMAGE_PATH + key + ".png?w=" + width + "&h=" + height;
        JsonObject cover = new JsonObject();
        cover.addProperty("url", url);
        cover.addProperty("uri", key);
        cover.addProperty("width", width);
        cover.addProperty("height", height);
        cover.addProperty("image_style", 1);
        JsonArray urls = new JsonArray();
        urls.add(url);
        cover.add("url_list", urls);
        cover.add("thumb_url_list", urls);
        return cover;
    }
}
