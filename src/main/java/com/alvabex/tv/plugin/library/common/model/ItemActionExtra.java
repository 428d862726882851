/*
 * Holds one user action on an item and, during construction, parses its optional JSON extra string
 * into typed fields. The constructor stores its arguments, then parseExtra reads filter_words only
 * for dislike actions, extra only for types 1 and 2, and ad_id, clicked and log_extra whenever
 * they are present. A parse failure is logged, and any field not yet read keeps its default.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * action类型：
 * dislike, 附带 filter_words;
 * type == 1 || 2， 附带 extra 字段
 */
public class ItemActionExtra {

    public final String action;

    public final long itemId;

    public final ActionTarget source;

    public int type;

    public String extra;

    public String logExtra;

    public long adId;

    public boolean clicked; // false

    public JSONArray filterWords;

    /**
     * 保留扩展字段
     */
    public String extraJson;

    public ItemActionExtra(String action, ActionTarget source, int type, long itemId, String extraString) {
        this.action = action;
        this.itemId = itemId;
        this.source = source;
        this.type = type;
        this.extraJson = extraString;
        // parseExtra checks action and type through isDislike and isExtraType, so this call must
        // stay after those assignments.
        parseExtra();
    }

    private void parseExtra() {
        // A null or empty extra string leaves every optional field at its default.
        if (StringUtils.isEmpty(this.extraJson)) {
            return;
        }

        try {
            // Malformed JSON throws here and is caught below, so none of the optional fields get
            // set.
            JSONObject jsonObject = new JSONObject(extraJson);
            if (isDislike()) {
                String words = jsonObject.optString("filter_words");
                // A missing filter_words yields "", which JSONArray rejects, so it is not parsed
                // and the ad_id, clicked and log_extra reads below still run.
                if (!StringUtils.isEmpty(words)) {
                    // A filter_words value that is not JSON array text throws here and skips the
                    // extra and ad fields below, because they share one try block.
                    filterWords = new JSONArray(words);
                }
            }

            if (isExtraType()) {
                extra = jsonObject.optString("extra");
            }

            //广告相关信息
            if (jsonObject.has("ad_id")) {
                // The has() guards keep the defaults when a key is absent; optLong also yields 0
                // for a value that cannot be read as a number.
                adId = jsonObject.optLong("ad_id");
            }

            if (jsonObject.has("clicked")) {
                clicked = jsonObject.optBoolean("clicked");
            }

            if (jsonObject.has("log_extra")) {
                logExtra = jsonObject.optString("log_extra");
            }

        } catch (Exception e) {
            // Only logs the failure, so the object stays usable with whatever fields were read
            // before it.
            Logger.e("ItemActionV3", "exception in extractExtra : " + e.toString());
        }
    }

    public boolean isDislike() {
        return "dislike".equals(action);
    }

    public boolean isExtraType() {
        return type == 1 || type == 2;
    }

}
