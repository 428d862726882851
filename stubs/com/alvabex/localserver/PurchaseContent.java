// Stand-in for the paid long-video list server: the device's bought albums (none, billing answers unpaid) and the members' albums it recommends.
package com.alvabex.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers GET /video/tv/platform/paid_lvideo_list/v1/ in the shape LVideoPurchaseResp reads: lvideo_list and
 * expired_lvideo_list are empty, recommend_album_list holds each long-video kind's first VIP-only album, and
 * schema_url opens the filter page of the VIP-only albums. need_incentive_ad_label=1 labels each album as one the
 * incentive ad unlocks.
 */
final class PurchaseContent {
    private PurchaseContent() {
    }

    static String paidList(Map<String, String> query, String origin) {
        boolean incentiveLabel = "1".equals(query.get("need_incentive_ad_label"));
        JsonArray recommend = new JsonArray();
        for (int kind = 0; kind < LongVideoContent.KINDS.length; kind++) {
            JsonObject album = LongVideoContent.album(kind, 1, origin);
            JsonObject info = new JsonObject();
            info.add("album_id", album.get("album_id"));
            info.add("title", album.get("title"));
            info.add("sub_title", album.get("sub_title"));
            info.add("cover_url", album.getAsJsonArray("cover_list").get(0).getAsJsonObject().get("url"));
            if (incentiveLabel) {
                JsonObject label = new JsonObject();
                label.addProperty("text", "看广告解锁");
                label.addProperty("text_color", "#FFFFFFFF");
                label.addProperty("bg_color", "#FFFF6A00");
                info.add("label", label);
            }
            recommend.add(info);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        resp.add("lvideo_list", new JsonArray());
        resp.add("expired_lvideo_list", new JsonArray());
        resp.add("recommend_album_list", recommend);
        resp.addProperty("schema_url", "sslocal://lvideo_filter?search_keys=type:0,area:2,tag:0");
        return resp.toString();
    }
}
