// Stand-in for the app's content servers: a loopback HTTP server that answers the home screen's requests and the
// device registration.
package com.alvabex.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Listens on 127.0.0.1 at a port chosen when it starts. Every answer is built from the request's
 * path and query by {@link FeedContent}; unknown paths get 404. Point the plug-in at it with
 * {@code System.setProperty("alvabex.api.host", server.getHost())} and
 * {@code System.setProperty("alvabex.api.scheme", "http")} before the app's constants load.
 */
public final class LocalApiServer {
    public static final String CATEGORY_PATH = "/video_api/get_category/v5/";
    public static final String STREAM_PATH = "/video/app/stream/v51/";
    public static final String SETTINGS_PATH = "/vapp/tv/settings/v1/";
    public static final String FORBIDDEN_DEVICE_PATH = "/video/tv/platform/forbidden_device/v1/";
    public static final String CLIENT_REPORT_CONF_PATH = "/video/tv/boot_api/get_client_report_conf/v1/";
    public static final String DEVICE_REGISTER_PATH = "/service/2/device_register/";
    public static final String HISTORY_UPLOAD_PATH = "/vapp/action/history/";
    public static final String HISTORY_LIST_PATH = "/vapp/action/history_list/";
    public static final String HISTORY_DEL_PATH = "/vapp/action/del_history/";
    public static final String FAVOURITE_ADD_PATH = "/vapp/action/favourite/";
    public static final String FAVOURITE_DEL_PATH = "/vapp/action/del_favourite/";
    public static final String FAVOURITE_LIST_PATH = "/vapp/action/favourite_list/";
    public static final String DIGG_ADD_PATH = "/vapp/action/add_digg/";
    public static final String DIGG_DEL_PATH = "/vapp/action/del_digg/";
    public static final String DIGG_LIST_PATH = "/vapp/action/digg_list/";
    public static final String SEARCH_HOT_PATH = "/video/tv/search/hot/";
    public static final String SEARCH_HISTORY_GET_PATH = "/video/tv/platform/get_search_history/v1/";
    public static final String SEARCH_HISTORY_UPLOAD_PATH = "/video/tv/platform/upload_search_history/v1/";
    public static final String SEARCH_HISTORY_DEL_PATH = "/video/tv/platform/del_search_history/v1/";
    public static final String SEARCH_HOT_SUG_PATH = "/video/tv/search/sati_hot/";
    public static final String SEARCH_SUG_PATH = "/video/tv/search/sug/";
    public static final String SEARCH_SYNTHESIS_PATH = "/video/tv/search/synthesis/";
    public static final String SUGGEST_WORDS_PATH = "/api/suggest_words/";
    public static final String MINE_HOMEPAGE_PATH = "/video/tv/platform/homepage/v1/";
    public static final String EXIT_POP_WIN_PATH = "/video/tv/platform/get_pop_win/v1/";
    public static final String TEEN_FIRST_OPEN_PATH = "/tv/teenagers/is_first_open_teenagers/v1/";
    public static final String TEEN_SET_CONF_PATH = "/tv/teenagers/set_teenagers_conf/v1/";
    public static final String TEEN_GET_CONF_PATH = "/tv/teenagers/get_teenagers_conf/v1/";
    public static final String TEEN_HEART_BEAT_PATH = "/tv/teenagers/heart_beats/v1/";
    public static final String TEEN_UNLOCK_PATH = "/tv/teenagers/unlock/v1/";
    public static final String FEEDBACK_PATH = "/feedback/2/post_message/";
    public static final String LIVE_ENTER_PATH = "/webcast/openapi/room/enter/";
    public static final String LIVE_LEAVE_PATH = "/webcast/openapi/room/leave/";
    public static final String LIVE_USER_ROOM_PATH = "/webcast/openapi/room/info_by_user/";
    public static final String LIVE_PROMOTIONS_PATH = "/video/tv/ecom/live_promotion_list/v1/";
    public static final String SHORT_URL_PATH = "/video/tv/platform/get_short_url/v1/";
    public static final String ECOM_SHORT_URL_PATH = "/video/tv/ecom/get_ecom_short_url/v1/";
    public static final String LIVE_IM_FETCH_PATH = "/webcast/openapi/im/fetch/";
    public static final String LV_CHANNEL_PATH = "/vapp/lvideo/api/channel/";
    public static final String AUTHOR_HOME_PATH = "/video/app/user/home/v7/";
    public static final String AUTHOR_VIDEO_LIST_PATH = "/video/app/user/videolist/v2/";
    public static final String LV_INFO_PATH = "/vapp/lvideo/api/info/";
    public static final String LV_FILTER_PATH = "/vapp/lvideo/api/all_search_category/";
    public static final String LV_INDEX_PATH = "/vapp/lvideo/api/index/";
    public static final String PAID_LVIDEO_LIST_PATH = "/video/tv/platform/paid_lvideo_list/v1/";
    public static final String LV_PAGE_PATH = "/vapp/lvideo/api/tv_page/";
    public static final String LV_BLOCK_PATH = "/vapp/lvideo/api/tv_block/";
    public static final String ARTICLE_FULL_PATH = "/video/app/article/full/new/v1/";
    public static final String HOT_BILLBOARD_PATH = "/tv/cosmos/hot/get_billboard_list/v1/";
    public static final String HOT_LIST_PATH = "/tv/cosmos/hot/get_hot_list/v1/";
    public static final String HOT_VIDEO_LIST_PATH = "/tv/cosmos/hot/get_video_list/v1/";
    public static final String IMAGE_PATH = "/img/";

    private final HttpServer server;
    private final ExecutorService executor;

    private LocalApiServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on the loopback address at a free port. */
    public static LocalApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", LocalApiServer::handle);
        server.start();
        return new LocalApiServer(server, executor);
    }

    /** "127.0.0.1:port", the value for the "alvabex.api.host" property. */
    public String getHost() {
        return server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            String origin = "http://" + (host != null ? host : exchange.getLocalAddress().getAddress().getHostAddress()
                    + ":" + exchange.getLocalAddress().getPort());
            if (path.startsWith(IMAGE_PATH)) {
                String key = path.substring(IMAGE_PATH.length());
                reply(exchange, 200, "image/png", FeedContent.image(key, intOf(query.get("w"), 320),
                        intOf(query.get("h"), 180)));
                return;
            }
            String json;
            switch (normalize(path)) {
                case CATEGORY_PATH:
                    json = FeedContent.categories(query);
                    break;
                case STREAM_PATH:
                    json = FeedContent.stream(query, origin);
                    break;
                case SETTINGS_PATH:
                    json = FeedContent.serverSettings();
                    break;
                case FORBIDDEN_DEVICE_PATH:
                    json = FeedContent.forbiddenDevice(query);
                    break;
                case CLIENT_REPORT_CONF_PATH:
                    json = FeedContent.clientReportConf();
                    break;
                case DEVICE_REGISTER_PATH:
                    json = FeedContent.deviceRegister(query);
                    break;
                case HISTORY_UPLOAD_PATH:
                    json = HistoryContent.upload(query, body(exchange), origin);
                    break;
                case HISTORY_LIST_PATH:
                    json = HistoryContent.list(query);
                    break;
                case HISTORY_DEL_PATH:
                    json = HistoryContent.delete(query);
                    break;
                case FAVOURITE_ADD_PATH:
                    json = CollectionContent.add("favourite", query, body(exchange), origin);
                    break;
                case DIGG_ADD_PATH:
                    json = CollectionContent.add("digg", query, body(exchange), origin);
                    break;
                case FAVOURITE_DEL_PATH:
                    json = CollectionContent.delete("favourite", query, body(exchange));
                    break;
                case DIGG_DEL_PATH:
                    json = CollectionContent.delete("digg", query, body(exchange));
                    break;
                case FAVOURITE_LIST_PATH:
                    json = CollectionContent.list("favourite", query);
                    break;
                case DIGG_LIST_PATH:
                    json = CollectionContent.list("digg", query);
                    break;
                case SEARCH_HOT_PATH:
                    json = SearchContent.hotWords(query);
                    break;
                case SEARCH_HISTORY_GET_PATH:
                    json = SearchContent.historyAndGuess(query);
                    break;
                case SEARCH_HISTORY_UPLOAD_PATH:
                case SEARCH_HISTORY_DEL_PATH:
                    json = SearchContent.historyChanged(SEARCH_HISTORY_UPLOAD_PATH.equals(normalize(path)), body(exchange));
                    break;
                case SEARCH_HOT_SUG_PATH:
                    json = SearchContent.hotSug(query);
                    break;
                case SEARCH_SUG_PATH:
                    json = SearchContent.suggest(query);
                    break;
                case SEARCH_SYNTHESIS_PATH:
                    json = SearchContent.synthesis(query, origin);
                    break;
                case SUGGEST_WORDS_PATH:
                    json = SearchContent.suggestWords(query, origin);
                    break;
                case MINE_HOMEPAGE_PATH:
                    json = MineContent.homepage(query, origin);
                    break;
                case EXIT_POP_WIN_PATH:
                    json = ExitContent.popWin(query, origin);
                    break;
                case TEEN_FIRST_OPEN_PATH:
                    json = TeenagerContent.isFirstOpen(query);
                    break;
                case TEEN_SET_CONF_PATH:
                    json = TeenagerContent.setConf(query, body(exchange));
                    break;
                case TEEN_GET_CONF_PATH:
                    json = TeenagerContent.getConf(query);
                    break;
                case TEEN_HEART_BEAT_PATH:
                    json = TeenagerContent.heartBeat(query, body(exchange));
                    break;
                case TEEN_UNLOCK_PATH:
                    json = TeenagerContent.unlock(query, body(exchange));
                    break;
                case FEEDBACK_PATH:
                    json = FeedbackContent.postMessage(query, body(exchange));
                    break;
                case LIVE_ENTER_PATH:
                    json = LiveContent.enterRoom(parseQuery(body(exchange)));
                    break;
                case LIVE_LEAVE_PATH:
                    json = LiveContent.leaveRoom(parseQuery(body(exchange)));
                    break;
                case LIVE_USER_ROOM_PATH:
                    json = LiveContent.userRoom(query);
                    break;
                case LIVE_PROMOTIONS_PATH:
                    json = LiveContent.promotions(body(exchange), origin);
                    break;
                case SHORT_URL_PATH:
                case ECOM_SHORT_URL_PATH:
                    json = ShortLinkContent.shortUrl(query, origin);
                    break;
                case LIVE_IM_FETCH_PATH:
                    json = LiveContent.fetchMessages(form(query, body(exchange)));
                    break;
                case AUTHOR_HOME_PATH:
                    json = AuthorContent.userHome(query, origin);
                    break;
                case AUTHOR_VIDEO_LIST_PATH:
                    json = AuthorContent.videoList(query, origin);
                    break;
                case LV_CHANNEL_PATH:
                    json = LongVideoContent.channel(query, origin);
                    break;
                case LV_INFO_PATH:
                    json = LongVideoContent.info(query, origin);
                    break;
                case LV_FILTER_PATH:
                    json = LongVideoContent.filters(query);
                    break;
                case LV_INDEX_PATH:
                    json = LongVideoContent.index(query, origin);
                    break;
                case PAID_LVIDEO_LIST_PATH:
                    json = PurchaseContent.paidList(query, origin);
                    break;
                case LV_PAGE_PATH:
                    json = SecondaryPageContent.page(query, origin);
                    break;
                case LV_BLOCK_PATH:
                    json = SecondaryPageContent.block(query, origin);
                    break;
                case ARTICLE_FULL_PATH:
                    json = ArticleContent.full(query, origin);
                    break;
                case HOT_BILLBOARD_PATH:
                    json = HotContent.billboards(query, origin);
                    break;
                case HOT_LIST_PATH:
                    json = HotContent.hotList(query, origin);
                    break;
                case HOT_VIDEO_LIST_PATH:
                    json = HotContent.videoList(query, origin);
                    break;
                default:
                    reply(exchange, 404, "application/json; charset=utf-8",
                            FeedContent.notFound(path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The request body as text, unzipped when the client sent it gzip-encoded. */
    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The paths above end with '/'; a request without it reaches the same answer. */
    private static String normalize(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-tt-logid", FeedContent.logId(exchange.getRequestURI().toString()));
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters with a form body's on top. */
    static Map<String, String> form(Map<String, String> query, String body) {
        Map<String, String> form = new HashMap<>(query);
        form.putAll(parseQuery(body));
        return form;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(name, value);
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static int intOf(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static long longOf(String value, long fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
