// Stand-in for the mine page's homepage-card server: the "more" cards of the mine page, in the shape
// MineBottomSettingBean reads.
package com.alvabex.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers GET /video/tv/platform/homepage/v1/ with home_page_more_card: the mine page's entries that open another
 * screen through a schema (my favourites, my likes). Only is_need_all_cards=true gets every card; otherwise the first.
 */
final class MineContent {
    private static final String[][] CARDS = {
            {"collection", "我的收藏", "sslocal://collection/enter_collection?enter_from=mine"},
            {"digg", "我的点赞", "sslocal://digg/enter_digg?enter_from=mine"},
    };

    private MineContent() {
    }

    static String homepage(Map<String, String> query, String origin) {
        int count = "true".equals(query.get("is_need_all_cards")) ? CARDS.length : 1;
        JsonArray cards = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject card = new JsonObject();
            card.addProperty("txt", CARDS[i][1]);
            card.addProperty("schema_url", CARDS[i][2]);
            card.addProperty("icon_url", origin + "/img/mine_" + CARDS[i][0] + ".png?w=48&h=48");
            card.addProperty("focus_color", "#FFFFFFFF");
            card.addProperty("focus_frame_width", 4);
            card.addProperty("include_qrcode", false);
            cards.add(card);
        }
        JsonObject resp = new JsonObject();
        resp.add("home_page_more_card", cards);
        return resp.toString();
    }
}
