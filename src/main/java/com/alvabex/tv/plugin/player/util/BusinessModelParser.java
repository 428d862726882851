/*
 * Turns JSON strings into model objects: parseBusinessModel reads three id fields by hand with
 * JSONObject, while parseLogPb maps the whole string with the shared Gson. Both return null for
 * null or empty input and for text that fails to parse.
 */
package com.alvabex.tv.plugin.player.util;

import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.library.common.model.BusinessModel;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;

import org.json.JSONObject;

public final class BusinessModelParser {

    public static final BusinessModel parseBusinessModel(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        BusinessModel businessModel = null;
        try {
            JSONObject obj = new JSONObject(str);
            BusinessModel businessModel1 = new BusinessModel();
            // optString returns an empty string, not null, for a missing key, so
            // {"request_id":"r1"} yields requestId r1 with the other two ids empty.
            businessModel1.searchResultId = obj.optString("search_result_id");
            businessModel1.requestId = obj.optString("request_id");
            businessModel1.searchId = obj.optString("search_id");
            businessModel = businessModel1;
        } catch (Exception ignore) {
        }
        return businessModel;
    }

    public static final LogPbBean parseLogPb(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        LogPbBean logPbBean = null;
        try {
            // Any exception Gson throws is caught below, and the method then returns null.
            logPbBean = (LogPbBean) GsonProvider.getGson().fromJson(str, LogPbBean.class);
        } catch (Exception e) {
            return logPbBean;
        }
        return logPbBean;
    }
}
