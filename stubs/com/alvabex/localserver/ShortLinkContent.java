// Stand-in for the short-link server: turns the long link a request names into a short link under this server.
package com.alvabex.localserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Answers GET /video/tv/platform/get_short_url/v1/ and /video/tv/ecom/get_ecom_short_url/v1/ in the shape their callers
 * read (data.short_url): a link under this server keyed by the long link the request names (target, else schema), or
 * by its parameters when it names none (a shelf product by its promotion_id, a room's product by its entrance_info).
 */
final class ShortLinkContent {
    private ShortLinkContent() {
    }

    static String shortUrl(Map<String, String> query, String origin) {
        String longUrl = query.getOrDefault("target", "");
        if (longUrl.isEmpty()) {
            longUrl = query.getOrDefault("schema", "");
        }
        String key = longUrl.isEmpty() ? new TreeMap<>(query).toString() : longUrl;
        JsonObject data = new JsonObject();
        data.addProperty("short_url", origin + "/s/" + Long.toString(key.hashCode() & 0xffffffffL, 36));
        JsonObject resp = new JsonObject();
        resp.addProperty("message", "success");
        resp.add("data", data);
        return resp.toString();
    }
}
