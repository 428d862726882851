// Stand-in for the content servers' answers: builds the category list, feed pages, settings and cover images from each request.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * JSON in the shapes the plug-in parses: CategoryResp (category list), StreamJson (feed page whose
 * rows hold StreamBean JSON as text), ServerSettingBean, DeviceForbiddenBean and GlobalConfigResp.
 */
final class FeedContent {
    /** Items each category feed holds; the last page says has_more false. */
    static final int FEED_LENGTH = 60;
    /** behot_time of a feed's first item; each later item is ten minutes older. */
    static final long FEED_TOP_TIME = 1_765_500_000L;
    static final long ITEM_INTERVAL = 600L;
    /** A feed item's group id is this plus its category's channel id times 1000 plus its index in the feed. */
    static final long GROUP_ID_BASE = 7_000_000_000_000_000L;

    static final String IMMERSIVE = "xg_tv_immersive_feed";
    static final String IMMERSIVE_TEEN = "xg_tv_immersive_feed_teen_mode";
    static final String SMALL_VIDEO = "xg_tv_smallvideo";
    /** The one tab of category_style 2 (a hot category whatever its name). */
    static final String FAMILIAR = "xg_tv_familiar";

    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    private static final Map<String, String> TEEN_NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("xg_tv_funny", "搞笑");
        NAMES.put("xg_tv_game", "游戏");
        NAMES.put(LiveFeedContent.LIVE_SQUARE, "直播");
        NAMES.put(LongVideoContent.CHANNEL, "影视");
        NAMES.put("xg_tv_food", "美食");
        NAMES.put("xg_tv_music", "音乐");
        NAMES.put("xg_tv_travel", "旅行");
        NAMES.put("xg_tv_feed", "精选");
        NAMES.put("xg_tv_hot", "热门");
        NAMES.put("xg_tv_smallvideo_immersive", "竖屏");
        NAMES.put(FAMILIAR, "常看");
        NAMES.put(SMALL_VIDEO, "小视频");
        NAMES.put(HotContent.HOT_NEWS, "热点");
        TEEN_NAMES.put("xg_tv_knowledge", "知识");
        TEEN_NAMES.put("xg_tv_music", "音乐");
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private FeedContent() {
    }

    // ---- GET /video_api/get_category/v5/

    /**
     * Teen mode (tv_mode_type=1) gets its own tabs; with personal recommendation off
     * (tv_disable_recommend=1) the first tab is named 首页 instead of 推荐. A category asked for by
     * category_index (named by category_name) becomes the homepage, added as a tab if missing.
     */
    /** The first tab, which the category list names its homepage unless the request asks for another. */
    static String homepage(boolean teen) {
        return teen ? IMMERSIVE_TEEN : IMMERSIVE;
    }

    static String categories(Map<String, String> query) {
        boolean teen = "1".equals(query.get("tv_mode_type"));
        boolean recommendOff = "1".equals(query.get("tv_disable_recommend"));
        JsonArray data = new JsonArray();
        String homepage = homepage(teen);
        data.add(category(homepage, teen ? "青少年" : recommendOff ? "首页" : "推荐", 2));
        for (Map.Entry<String, String> e : (teen ? TEEN_NAMES : NAMES).entrySet()) {
            data.add(category(e.getKey(), e.getValue(), FAMILIAR.equals(e.getKey()) ? 2 : 1));
        }
        String asked = query.get("category_index");
        if (asked != null && !asked.isEmpty()) {
            boolean present = false;
            for (int i = 0; i < data.size(); i++) {
                present |= asked.equals(data.get(i).getAsJsonObject().get("category").getAsString());
            }
            if (!present) {
                String name = query.get("category_name");
                data.add(category(asked, name == null || name.isEmpty() ? asked : name, 1));
            }
            homepage = asked;
        }
        JsonObject resp = new JsonObject();
        resp.add("base_resp", baseResp());
        resp.add("data", data);
        resp.addProperty("homepage", homepage);
        resp.addProperty("channel_offline", false);
        resp.addProperty("refresh_style", 0);
        resp.addProperty("status_code", 0);
        return GSON.toJson(resp);
    }

    private static JsonObject category(String key, String name, long style) {
        JsonObject bean = new JsonObject();
        bean.addProperty("category", key);
        bean.addProperty("name", name);
        bean.addProperty("channel_id", channelId(key));
        bean.addProperty("category_style", style);
        bean.addProperty("category_attribute", 0);
        bean.addProperty("category_interaction_effect", 0);
        return bean;
    }

    // ---- GET /video/app/stream/v51/

    /**
     * A page of the category's feed: count items (default 10) from the offset kept in server_extra
     * (written by the previous page), else from max_behot_time. A min_behot_time request (newer
     * items) gets an empty page, since the feed has nothing newer. The live square's rows are its live
     * rooms (LiveFeedContent); the small-video tab's are small videos (cell_type 321).
     */
    static String stream(Map<String, String> query, String origin) {
        String category = query.get("category");
        if (category == null || category.isEmpty()) {
            category = IMMERSIVE;
        }
        int count = Math.max(1, Math.min(50, LocalApiServer.intOf(query.get("count"), 10)));
        boolean teen = "1".equals(query.get("tv_mode_type"));
        int offset = 0;
        String serverExtra = query.get("server_extra");
        long maxBehot = LocalApiServer.longOf(query.get("max_behot_time"), 0);
        if (serverExtra != null && !serverExtra.isEmpty()) {
            try {
                JsonObject extra = JsonParser.parseString(serverExtra).getAsJsonObject();
                if (extra.has("offset") && category.equals(extra.has("category") ? extra.get("category").getAsString() : category)) {
                    offset = extra.get("offset").getAsInt();
                }
            } catch (RuntimeException ignored) {
                // not ours: start from the top
            }
        } else if (maxBehot > 0) {
            offset = (int) Math.max(0, (FEED_TOP_TIME - maxBehot) / ITEM_INTERVAL + 1);
        }
        offset = Math.max(0, Math.min(FEED_LENGTH, offset));
        boolean front = LocalApiServer.longOf(query.get("min_behot_time"), 0) > 0;
        int end = front ? offset : Math.min(FEED_LENGTH, offset + count);
        String imprId = logId(category + "/" + offset + "/" + count);

        JsonArray data = new JsonArray();
        for (int i = offset; i < end; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("code", "");
            boolean live = LiveFeedContent.LIVE_SQUARE.equals(category);
            boolean small = SMALL_VIDEO.equals(category);
            row.addProperty("cell_type", live ? 354 : small ? 321 : 0);
            row.addProperty("content", GSON.toJson(live ? LiveFeedContent.item(category, displayName(category), i, imprId, origin)
                    : small ? smallVideo(category, i, imprId, origin) : item(category, i, teen, imprId, origin)));
            data.add(row);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("category", category);
        extra.addProperty("offset", front ? offset : end);
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.addProperty("has_more", front || end < FEED_LENGTH);
        resp.addProperty("server_extra", GSON.toJson(extra));
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /** One video row (cell_type 0) in StreamBean's JSON names. */
    static JsonObject item(String category, int index, boolean teen, String imprId, String origin) {
        long groupId = GROUP_ID_BASE + channelId(category) * 1_000L + index;
        String videoId = "v" + Long.toHexString(groupId);
        int author = index % 5;
        String userId = String.valueOf(1_000_000L + channelId(category) * 10 + author);
        String name = displayName(category);
        long behot = FEED_TOP_TIME - index * ITEM_INTERVAL;

        JsonObject bean = new JsonObject();
        bean.addProperty("cell_type", 0);
        bean.addProperty("id", groupId);
        bean.addProperty("group_id", groupId);
        bean.addProperty("item_id", groupId);
        bean.addProperty("group_source", 2);
        bean.addProperty("title", name + (teen ? " · 青少年精选 " : " · 第 ") + (index + 1) + (teen ? "" : " 条视频"));
        bean.addProperty("behot_time", behot);
        bean.addProperty("publish_time", behot - 3_600);
        bean.addProperty("create_time", behot - 3_600);
        bean.addProperty("video_id", videoId);
        bean.addProperty("video_duration", 30 + (index * 37) % 570);
        bean.addProperty("video_play_info", "{\"video_id\":\"" + videoId + "\",\"video_duration\":" + (30 + (index * 37) % 570) + "}");
        bean.addProperty("video_proportion_article", 16.0 / 9.0);
        bean.addProperty("digg_count", (index * 131L) % 5_000);
        bean.addProperty("user_digg", false);
        JsonObject cover = image(origin + "/img/" + videoId + ".png?w=640&h=360", videoId, 640, 360);
        bean.add("middle_image", cover);
        JsonArray large = new JsonArray();
        large.add(cover);
        bean.add("large_image_list", large);

        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("name", name + "频道 " + (char) ('A' + author));
        user.addProperty("avatar_url", origin + "/img/u" + userId + ".png?w=96&h=96");
        user.addProperty("description", name);
        user.addProperty("follow", false);
        user.addProperty("user_verified", false);
        bean.add("user_info", user);

        JsonObject detail = new JsonObject();
        detail.addProperty("video_watch_count", 1_000L + (index * 7_919L) % 100_000);
        detail.add("detail_video_large_image", cover);
        bean.add("video_detail_info", detail);

        JsonObject logPb = new JsonObject();
        logPb.addProperty("impr_id", imprId);
        logPb.addProperty("category_name", category);
        logPb.addProperty("group_id", String.valueOf(groupId));
        logPb.addProperty("author_id", userId);
        logPb.addProperty("cell_type", "0");
        logPb.addProperty("group_source", "2");
        logPb.addProperty("enter_from", "click_category");
        bean.add("log_pb", logPb);
        return bean;
    }

    /**
     * A small-video row (cell_type 321): the item's video, author and counts under raw_data in the names
     * SmallVideoFeedDeserializer and StreamJsonParser read, with a portrait cover.
     */
    private static JsonObject smallVideo(String category, int index, String imprId, String origin) {
        JsonObject item = item(category, index, false, imprId, origin);
        String videoId = item.get("video_id").getAsString();
        JsonObject video = new JsonObject();
        video.addProperty("video_id", videoId);
        video.addProperty("duration", item.get("video_duration").getAsInt());
        video.addProperty("proportion", 9.0 / 16.0);
        video.addProperty("play_info", item.get("video_play_info").getAsString());
        JsonObject author = item.getAsJsonObject("user_info");
        JsonObject info = new JsonObject();
        info.add("user_id", author.get("user_id"));
        info.add("name", author.get("name"));
        info.add("avatar_url", author.get("avatar_url"));
        info.add("desc", author.get("description"));
        JsonObject relation = new JsonObject();
        relation.addProperty("is_following", 0);
        JsonObject user = new JsonObject();
        user.add("info", info);
        user.add("relation", relation);
        JsonObject action = new JsonObject();
        action.add("digg_count", item.get("digg_count"));
        action.add("play_count", item.getAsJsonObject("video_detail_info").get("video_watch_count"));
        action.addProperty("user_digg", 0);
        action.addProperty("user_repin", 0);
        JsonArray covers = new JsonArray();
        covers.add(image(origin + "/img/" + videoId + ".png?w=360&h=640", videoId, 360, 640));

        JsonObject raw = new JsonObject();
        raw.add("title", item.get("title"));
        raw.add("group_id", item.get("group_id"));
        raw.add("item_id", item.get("item_id"));
        raw.add("group_source", item.get("group_source"));
        raw.add("create_time", item.get("create_time"));
        raw.add("video", video);
        raw.add("user", user);
        raw.add("action", action);
        raw.add("large_image_list", covers);
        JsonObject logPb = item.getAsJsonObject("log_pb");
        logPb.addProperty("cell_type", "321");
        JsonObject bean = new JsonObject();
        bean.addProperty("cell_type", 321);
        bean.add("id", item.get("id"));
        bean.add("behot_time", item.get("behot_time"));
        bean.add("raw_data", raw);
        bean.add("log_pb", logPb);
        return bean;
    }

    static JsonObject image(String url, String uri, int width, int height) {
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        image.addProperty("uri", uri);
        image.addProperty("width", width);
        image.addProperty("height", height);
        JsonArray urls = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("url", url);
        urls.add(entry);
        image.add("url_list", urls);
        return image;
    }

    // ---- settings and checks

    /** ServerSettingBean: no top-bar config, long-video pay and VIP off, no agreement popup. */
    static String serverSettings() {
        JsonObject common = new JsonObject();
        common.addProperty("SupportLvideoPay", false);
        common.addProperty("SupportLvideoVip", false);
        JsonObject device = new JsonObject();
        device.addProperty("NeedPopAgreement", false);
        JsonObject resp = new JsonObject();
        resp.add("base_resp", baseResp());
        resp.add("common_settings", common);
        resp.add("device_settings", device);
        return GSON.toJson(resp);
    }

    /** DeviceForbiddenBean: no device model is forbidden. */
    static String forbiddenDevice(Map<String, String> query) {
        JsonObject data = new JsonObject();
        data.addProperty("status", false);
        data.addProperty("forbidden", false);
        data.addProperty("device_model", query.containsKey("device_model") ? query.get("device_model") : "");
        JsonObject resp = new JsonObject();
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /** GlobalConfigResp: no periodic refresh and no stay-time report channel. */
    static String clientReportConf() {
        JsonObject data = new JsonObject();
        data.addProperty("refresh_conf_interval", 0);
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /**
     * The device registration: ids computed from the client's own ids (clientudid, openudid), so the same device
     * always gets the same device id and install id.
     */
    static String deviceRegister(Map<String, String> query) {
        String client = query.getOrDefault("clientudid", "") + "/" + query.getOrDefault("openudid", "");
        long h = client.hashCode() * 0x9E3779B97F4A7C15L;
        JsonObject resp = new JsonObject();
        resp.addProperty("device_id", 1_000_000_000_000L + (h & 0xffffffffffL));
        resp.addProperty("install_id", 1_000_000_000_000L + (Long.rotateLeft(h, 29) & 0xffffffffffL));
        resp.addProperty("new_user", 1);
        return GSON.toJson(resp);
    }

    static String notFound(String path) {
        JsonObject resp = new JsonObject();
        resp.addProperty("status_code", 404);
        resp.addProperty("message", "no local answer for " + path);
        return GSON.toJson(resp);
    }

    static JsonObject baseResp() {
        JsonObject base = new JsonObject();
        base.addProperty("status_code", 0);
        base.addProperty("status_message", "success");
        return base;
    }

    // ---- ids

    private static String displayName(String category) {
        if (IMMERSIVE.equals(category)) {
            return "推荐";
        }
        if (IMMERSIVE_TEEN.equals(category)) {
            return "青少年";
        }
        String name = NAMES.containsKey(category) ? NAMES.get(category) : TEEN_NAMES.get(category);
        return name != null ? name : category;
    }

    /** A stable positive id below 100000 for the category key. */
    static long channelId(String category) {
        return (category.hashCode() & 0x7fffffffL) % 100_000L;
    }

    /** A 32-hex-digit log id derived from the text. */
    static String logId(String text) {
        long h = text.hashCode() * 0x9E3779B97F4A7C15L;
        return String.format("%016x%016x", h, Long.rotateLeft(h, 29) ^ text.length());
    }

    // ---- GET /img/<key>.png?w=&h=

    /** A w x h PNG with a diagonal gradient between two colours taken from the key. */
    static byte[] image(String key, int width, int height) {
        int w = Math.max(1, Math.min(1280, width));
        int h = Math.max(1, Math.min(720, height));
        int hash = key.hashCode();
        int c1 = 0x404040 | (hash & 0xbfbfbf);
        int c2 = 0x202020 | (Integer.rotateLeft(hash, 11) & 0x7f7f7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int t = (x * 255 / w + y * 255 / h) / 2;
                        for (int c = 0; c < 3; c++) {
                            int shift = 16 - 8 * c;
                            int a = (c1 >> shift) & 0xff;
                            int b = (c2 >> shift) & 0xff;
                            row[1 + x * 3 + c] = (byte) (a + (b - a) * t / 255);
                        }
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(ihdr);
            header.writeInt(w);
            header.writeInt(h);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
