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
import java.util.Locale;
import java.util.Map;

/**
 * JSON in the shapes the search page parses: HotWordsResponse (hot words), HistoryAndGuessBean (history and guess
 * words), HotSugResponse (hot suggestions), the suggestion answer read by SearchRemoteRepository.fetchSuggest,
 * SearchSuggestJson (a suggested word) and SearchSyntheticResponse (result page). Hot and guess words are the names of the category tabs the same request
 * would get; results are looked up in what this server serves, and suggestions are the keyword with the tab names
 * that find something with it.
 */
final class SearchContent {
    /** Rooms or albums a card of results holds: a full row of four. */
    private static final int CARD_LENGTH = 4;
    /** Suggestions a keyword gets besides itself. */
    private static final int SUG_LENGTH = 4;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The uploaded search queries, newest first. */
    private static final List<String> HISTORY = new ArrayList<>();

    private SearchContent() {
    }

    // ---- GET /video/tv/search/hot/

    /** HotWordsResponse: one hot word per category tab (after the homepage tab), its name, and the hot authors. */
    static String hotWords(Map<String, String> query) {
        JsonArray words = new JsonArray();
        for (String name : categoryNames(query)) {
            JsonObject word = new JsonObject();
            word.addProperty("keyword", name);
            word.addProperty("group_id", String.valueOf(groupId(name, 0)));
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
     * Suggestions for the keyword: the keyword itself (unless add_query_as_first=false), then "<keyword> <tab name>"
     * for the first tabs where that finds something; a keyword found nowhere gets itself alone. A load-more request
     * (offset given) gets nothing further.
     */
    static String suggest(Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "").trim();
        int offset = LocalApiServer.intOf(query.get("offset"), 0);
        boolean queryFirst = !"false".equals(query.get("add_query_as_first"));
        JsonArray data = new JsonArray();
        if (!keyword.isEmpty() && offset == 0) {
            List<String> words = new ArrayList<>();
            for (String name : categoryNames(query)) {
                if (words.size() < SUG_LENGTH && !lookUp(keyword + " " + name, query, "", "").isEmpty()) {
                    words.add(keyword + " " + name);
                }
            }
            if (queryFirst || words.isEmpty()) {
                words.add(0, keyword);
            }
            for (String text : words) {
                JsonObject word = new JsonObject();
                word.addProperty("keyword", text);
                word.addProperty("group_id", String.valueOf(groupId(text, 0)));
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

    // ---- GET /api/suggest_words/?business_id=&from_group_id=

    /**
     * SearchSuggestJson: one group of the business_id holding the first word of the title (its tab's name) of the
     * video from_group_id names (see HistoryContent.feedItem), or without one (the top bar's) of the homepage feed's
     * first video; a video this server does not serve gets no word.
     */
    static String suggestWords(Map<String, String> query, String origin) {
        boolean teen = "1".equals(query.get("tv_mode_type"));
        long groupId = LocalApiServer.longOf(query.get("from_group_id"), 0);
        JsonObject video = groupId != 0 ? HistoryContent.feedItem(groupId, teen, origin)
                : FeedContent.item(FeedContent.homepage(teen), 0, teen, "", origin);
        JsonObject shown = video == null || video.has("title") ? video : video.getAsJsonObject("raw_data");
        JsonArray words = new JsonArray();
        if (shown != null) {
            String text = shown.get("title").getAsString().trim().split("\\s+")[0];
            JsonObject word = new JsonObject();
            word.addProperty("word", text);
            word.addProperty("id", String.valueOf(groupId(text, 2)));
            words.add(word);
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", query.getOrDefault("business_id", ""));
        group.addProperty("source", query.getOrDefault("words_source", ""));
        group.add("words", words);
        JsonArray data = new JsonArray();
        data.add(group);
        JsonObject resp = new JsonObject();
        resp.addProperty("msg", "success");
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    // ---- GET /video/tv/search/synthesis/?keyword=&offset=&count=

    /**
     * A page of what the server serves that matches the keyword (see {@link #lookUp}), count entries (default 10)
     * from offset, under the single tab "全部" (search_synthesis); a keyword found nowhere gets an empty list.
     */
    static String synthesis(Map<String, String> query, String origin) {
        String keyword = query.getOrDefault("keyword", "").trim();
        int offset = Math.max(0, LocalApiServer.intOf(query.get("offset"), 0));
        int count = Math.max(1, Math.min(50, LocalApiServer.intOf(query.get("count"), 10)));
        String searchId = FeedContent.logId("search/" + keyword);
        List<JsonObject> found = lookUp(keyword, query, searchId, origin);
        int end = Math.min(found.size(), offset + count);

        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            items.add(found.get(i));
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
        resp.addProperty("count", items.size());
        resp.addProperty("return_count", items.size());
        resp.addProperty("has_more", end < found.size());
        resp.add("data", data);
        return GSON.toJson(resp);
    }

    /**
     * The entries that every word of the keyword finds (see {@link #matches}): the live square's rooms (title, anchor)
     * as one live card (type_code 9), the long-video channel's albums (title) as one long-video card (type_code 4),
     * then the videos of the other category feeds (title, author) as short videos (type_code 5).
     */
    private static List<JsonObject> lookUp(String keyword, Map<String, String> query, String searchId, String origin) {
        List<JsonObject> found = new ArrayList<>();
        if (keyword.isEmpty()) {
            return found;
        }
        JsonArray rooms = new JsonArray();
        JsonArray albums = new JsonArray();
        String[] words = keyword.toLowerCase(Locale.ROOT).split("\\s+");
        boolean teen = "1".equals(query.get("tv_mode_type"));
        for (JsonElement c : JsonParser.parseString(FeedContent.categories(query)).getAsJsonObject().getAsJsonArray("data")) {
            String category = c.getAsJsonObject().get("category").getAsString();
            String name = c.getAsJsonObject().get("name").getAsString();
            if (LongVideoContent.CHANNEL.equals(category)) {
                for (int i = 0; i < LongVideoContent.KINDS.length * LongVideoContent.BLOCK_CELLS; i++) {
                    JsonObject album = LongVideoContent.album(i / LongVideoContent.BLOCK_CELLS, i % LongVideoContent.BLOCK_CELLS, origin);
                    if (albums.size() < CARD_LENGTH && matches(words, name, album.get("title").getAsString())) {
                        albums.add(longVideo(album, searchId));
                    }
                }
                continue;
            }
            for (int i = 0; i < FeedContent.FEED_LENGTH; i++) {
                if (LiveFeedContent.LIVE_SQUARE.equals(category)) {
                    JsonObject room = LiveFeedContent.item(category, name, i, searchId, origin);
                    JsonObject display = room.getAsJsonObject("raw_data");
                    if (rooms.size() < CARD_LENGTH && matches(words, name, display.get("title").getAsString(),
                            display.getAsJsonObject("owner").get("nickname").getAsString())) {
                        room.add("display", room.remove("raw_data"));
                        rooms.add(room);
                    }
                    continue;
                }
                JsonObject video = FeedContent.item(category, i, teen, searchId, origin);
                if (matches(words, name, video.get("title").getAsString(), video.getAsJsonObject("user_info").get("name").getAsString())) {
                    video.addProperty("type_code", 5);
                    found.add(video);
                }
            }
        }
        if (albums.size() > 0) {
            found.add(0, card(4, albums));
        }
        if (rooms.size() > 0) {
            found.add(0, card(9, rooms));
        }
        return found;
    }

    /**
     * Whether each word is in the entry's texts or holds the name of the entry's tab, so that the words this server
     * offers ("猜你喜欢<name>", "<name>热门") find that tab.
     */
    private static boolean matches(String[] words, String tab, String... texts) {
        String text = String.join(" ", texts).toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!text.contains(word) && !word.contains(tab.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** A LoadableCardBean of the entries, all given at once. */
    private static JsonObject card(int typeCode, JsonArray entries) {
        JsonObject card = new JsonObject();
        card.addProperty("type_code", typeCode);
        card.add("id", entries.get(0).getAsJsonObject().get("id"));
        card.addProperty("has_more", false);
        card.addProperty("content_count", entries.size());
        card.add("content_list", entries);
        return card;
    }

    /** The album (LongVideoContent) in SearchLongVideoBean's names. */
    private static JsonObject longVideo(JsonObject album, String searchId) {
        JsonObject cover = album.getAsJsonArray("cover_list").get(0).getAsJsonObject();
        JsonObject content = new JsonObject();
        content.add("album_id", album.get("album_id"));
        content.add("year", album.get("year"));
        content.add("rating_score", album.get("rating_score"));
        content.add("seqs_count", album.get("total_episodes"));
        content.add("last_seq", album.get("latest_seq"));
        content.add("group_source", album.get("group_source"));
        JsonArray contents = new JsonArray();
        contents.add(content);
        JsonObject display = new JsonObject();
        display.add("name", album.get("title"));
        display.add("video_cover_info", FeedContent.image(cover.get("url").getAsString(), cover.get("uri").getAsString(),
                cover.get("width").getAsInt(), cover.get("height").getAsInt()));
        display.add("album_content", contents);
        JsonObject logPb = new JsonObject();
        logPb.addProperty("impr_id", searchId);
        logPb.addProperty("album_id", album.get("album_id").getAsString());
        JsonObject bean = new JsonObject();
        bean.add("id", album.get("album_id"));
        bean.add("display", display);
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
