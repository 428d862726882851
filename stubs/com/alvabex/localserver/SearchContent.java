// Stand-in for the search servers' answers: hot words, guess words, suggestions and result pages built from each request.
package com.alvabex.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON in the shapes the search page parses: HotWordsResponse (hot words), HistoryAndGuessBean (history and guess
 * words), HotSugResponse (hot suggestions), the suggestion answer read by SearchRemoteRepository.fetchSuggest and
 * SearchSyntheticResponse (result page). Hot and guess words are the names of the category tabs the same request
 * would get; suggestions and results are built from the keyword asked for.
 */
final class SearchContent {
    /** Results each keyword has; the last page says has_more false. */
    static final int RESULT_LENGTH = 24;
    /** Suffixes that make the suggestions for a keyword, the keyword itself first. */
    private static final String[] SUG_SUFFIXES = {"", " 精选", " 合集", " 教程", " 最新"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The uploaded search queries, newest first. */
    private static final List<String> HISTORY = new ArrayList<>();

    private SearchContent() {
    }

    // ---- GET /video/tv/search/hot/

    /** HotWordsResponse: one hot word per category tab (after the homepage tab), "<name>精选", and the hot authors. */
    static String hotWords(Map<String, String> query) {
        JsonArray words = new JsonArray();
        for (String name : categoryNames(query)) {
            JsonObject word = new JsonObject();
            word.addProperty("keyword", name + "精选");
            word.addProperty("group_id", String.valueOf(groupId(name + "精选", 0)));
            words.add(word);
        }
        JsonObject data = new JsonObject();
        data.add("hot_word", words);
        data.add("hot_author", AuthorContent.hotAuthors(query));
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    // ---- GET /video/tv/platform/get_search_history/v1/

    /** HistoryAndGuessBean: the uploaded queries, newest first; guess words "猜你喜欢<name>" unless recommendation is off. */
    static String historyAndGuess(Map<String, String> query) {
        JsonArray guess = new JsonArray();
        if (!"1".equals(query.get("tv_disable_recommend"))) {
            for (String name : categoryNames(query)) {
                JsonObject word = new JsonObject();
                word.addProperty("word", "猜你喜欢" + name);
                word.addProperty("group_id", String.valueOf(groupId(name, 1)));
                guess.add(word);
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        JsonArray texts = new JsonArray();
        synchronized (HISTORY) {
            HISTORY.forEach(texts::add);
        }
        resp.add("search_text_list", texts);
        resp.add("suggest_word_list", guess);
        return GSON.toJson(resp);
    }

    /**
     * Upload puts each query of the body's search_text_list first; delete takes the listed ones out, and an empty list
     * clears the history. Answered with an empty HistoryAndGuessBean.
     */
    static String historyChanged(boolean upload, String body) {
        JsonElement json = JsonParser.parseString(body);
        JsonElement list = json.isJsonObject() ? json.getAsJsonObject().get("search_text_list") : null;
        synchronized (HISTORY) {
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                if (!upload) {
                    HISTORY.clear();
                }
            } else {
                for (JsonElement text : list.getAsJsonArray()) {
                    HISTORY.remove(text.getAsString());
                    if (upload) {
                        HISTORY.add(0, text.getAsString());
                    }
                }
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        return GSON.toJson(resp);
    }

    // ---- GET /video/tv/search/sati_hot/

    /** HotSugResponse: the hot words again, as the "热门搜索" rows under short suggestion lists. */
    static String hotSug(Map<String, String> query) {
        JsonArray words = new JsonArray();
        for (String name : categoryNames(query)) {
            JsonObject word = new JsonObject();
            word.addProperty("key_word", name + "热门");
            word.addProperty("group_id", String.valueOf(groupId(name + "热门", 0)));
            words.add(word);
        }
        JsonObject base = new JsonObject();
        base.addProperty("StatusCode", "0");
        base.addProperty("StatusMessage", "success");
        base.addProperty("Extra", "");
        JsonObject resp = new JsonObject();
        resp.add("base", base);
        resp.add("sati_hot_words", words);
        return GSON.toJson(resp);
    }

    // ---- POST /video/tv/search/sug/?keyword=

    /**
     * Suggestions for the keyword: the keyword followed by a few suffixes (add_query_as_first=false drops the bare
     * keyword). A load-more request (offset given) gets nothing further.
     */
    static String suggest(Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "").trim();
        int offset = LocalApiServer.intOf(query.get("offset"), 0);
        boolean queryFirst = !"false".equals(query.get("add_query_as_first"));
        JsonArray data = new JsonArray();
        if (!keyword.isEmpty() && offset == 0) {
            for (String suffix : SUG_SUFFIXES) {
                if (suffix.isEmpty() && !queryFirst) {
                    continue;
                }
                JsonObject word = new JsonObject();
                word.addProperty("keyword", keyword + suffix);
                word.addProperty("group_id", String.valueOf(groupId(keyword + suffix, 0)));
                data.add(word);
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.addProperty("search_id", FeedContent.logId("sug/" + keyword));
        resp.addProperty("has_more", false);
        resp.addProperty("offset", offset);
        resp.addProperty("count", data.size());
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    // ---- GET /video/tv/search/synthesis/?keyword=&offset=&count=

    /**
     * A page of results for the keyword: short videos (type_code 5) titled "<keyword> · 第 n 条结果", count items
     * (default 10) from offset, under the single tab "全部" (search_synthesis); the first result is followed by the
     * keyword's live room (LiveContent).
     */
    static String synthesis(Map<String, String> query, String origin) {
        String keyword = query.getOrDefault("keyword", "").trim();
        int offset = Math.max(0, LocalApiServer.intOf(query.get("offset"), 0));
        int count = Math.max(1, Math.min(50, LocalApiServer.intOf(query.get("count"), 10)));
        int end = keyword.isEmpty() ? offset : Math.min(RESULT_LENGTH, offset + count);
        String searchId = FeedContent.logId("search/" + keyword);

        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            items.add(shortVideo(keyword, i, searchId, origin));
            if (i == 0) {
                items.add(LiveContent.searchCard(keyword, searchId, origin));
            }
        }
        JsonArray tabs = new JsonArray();
        JsonObject tab = new JsonObject();
        tab.addProperty("name", "全部");
        tab.addProperty("name_en", "search_synthesis");
        tabs.add(tab);
        JsonObject data = new JsonObject();
        data.add("tab", tabs);
        data.add("search_synthesis", items);
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.addProperty("search_id", searchId);
        resp.addProperty("request_id", FeedContent.logId("search/" + keyword + "/" + offset));
        resp.addProperty("offset", offset);
        resp.addProperty("count", Math.max(0, end - offset));
        resp.addProperty("return_count", Math.max(0, end - offset));
        resp.addProperty("has_more", end < RESULT_LENGTH && !keyword.isEmpty());
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /** One result in SearchShortVideoBean's JSON names. */
    private static JsonObject shortVideo(String keyword, int index, String searchId, String origin) {
        long groupId = groupId(keyword, index);
        String videoId = "s" + Long.toHexString(groupId);
        long behot = FeedContent.FEED_TOP_TIME - index * FeedContent.ITEM_INTERVAL;
        String userId = String.valueOf(2_000_000L + (groupId % 1_000L));

        JsonObject bean = new JsonObject();
        bean.addProperty("type_code", 5);
        bean.addProperty("id", groupId);
        bean.addProperty("group_id", groupId);
        bean.addProperty("group_source", 2);
        bean.addProperty("title", keyword + " · 第 " + (index + 1) + " 条结果");
        bean.addProperty("behot_time", behot);
        bean.addProperty("publish_time", behot - 3_600);
        bean.addProperty("video_id", videoId);
        bean.addProperty("video_duration", 30 + (index * 37) % 570);
        bean.addProperty("video_proportion_article", 16.0 / 9.0);
        bean.addProperty("digg_count", (index * 131L) % 5_000);
        bean.addProperty("user_digg", false);
        JsonObject cover = FeedContent.image(origin + "/img/" + videoId + ".png?w=640&h=360", videoId, 640, 360);
        bean.add("middle_image", cover);
        JsonArray large = new JsonArray();
        large.add(cover);
        bean.add("large_image_list", large);

        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("name", keyword + " 频道");
        user.addProperty("avatar_url", origin + "/img/u" + userId + ".png?w=96&h=96");
        user.addProperty("follow", false);
        bean.add("user_info", user);

        JsonObject detail = new JsonObject();
        detail.addProperty("video_watch_count", 1_000L + (index * 7_919L) % 100_000);
        detail.add("detail_video_large_image", cover);
        bean.add("video_detail_info", detail);

        JsonObject logPb = new JsonObject();
        logPb.addProperty("impr_id", searchId);
        logPb.addProperty("group_id", String.valueOf(groupId));
        logPb.addProperty("author_id", userId);
        logPb.addProperty("group_source", "2");
        bean.add("log_pb", logPb);
        return bean;
    }

    /** Names of the category tabs the category server gives for the same request, without the homepage tab. */
    private static List<String> categoryNames(Map<String, String> query) {
        List<String> names = new ArrayList<>();
        JsonArray data = JsonParser.parseString(FeedContent.categories(query)).getAsJsonObject().getAsJsonArray("data");
        for (int i = 1; i < data.size(); i++) {
            JsonElement name = data.get(i).getAsJsonObject().get("name");
            names.add(name.getAsString());
        }
        return names;
    }

    /** A stable positive id for the n-th item of the text. */
    private static long groupId(String text, int index) {
        return 7_100_000_000_000_000L + ((text.hashCode() & 0x7fffffffL) % 1_000_000L) * 1_000L + index;
    }
}
