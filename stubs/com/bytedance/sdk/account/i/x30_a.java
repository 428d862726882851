// Stand-in for the sign-in SDK's user info: parsed from the user JSON of an account response.
package com.bytedance.sdk.account.i;

import com.ss.android.account.model.HuaweiAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class x30_a {
    protected JSONObject raw;
    protected JSONObject data;
    /** The user id. */
    public long a;
    public String secUserId;
    public String mobile;
    public int countryCode;
    private final Map<String, JSONObject> platforms = new HashMap<>();
    private final Map<String, HuaweiAccountInfo> huaweiAccounts = new HashMap<>();

    public x30_a() {
    }

    public x30_a(JSONObject json) {
        this(json, json != null ? json.optJSONObject("data") : null);
    }

    public x30_a(JSONObject json, JSONObject data) {
        this.raw = json;
        this.data = data != null ? data : json;
    }

    /** The user data object. */
    public JSONObject c() {
        return data;
    }

    /** Parses the user data. */
    public void d() throws JSONException {
        if (data == null) {
            return;
        }
        a = data.optLong("user_id");
        secUserId = data.optString("sec_user_id");
        mobile = data.optString("mobile");
        countryCode = data.optInt("country_code");
        platforms.clear();
        huaweiAccounts.clear();
        org.json.JSONArray connects = data.optJSONArray("connects");
        if (connects != null) {
            for (int i = 0; i < connects.length(); i++) {
                JSONObject item = connects.getJSONObject(i);
                String name = item.optString("platform");
                platforms.put(name, item);
                if (name.contains("huawei")) {
                    HuaweiAccountInfo info = new HuaweiAccountInfo();
                    info.authorPageHint = item.optString("author_page_hint");
                    info.authorHintBg = item.optString("author_hint_bg");
                    huaweiAccounts.put(name, info);
                }
            }
        }
    }

    /** The bound third-party platforms, by platform name. */
    public Map<String, JSONObject> h() {
        return platforms;
    }

    public JSONObject getUserInfo() {
        return data;
    }

    public long getUserId() {
        return a;
    }

    public String getSecUserId() {
        return secUserId;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public Map<String, HuaweiAccountInfo> getHuaweiAccountMap() {
        return huaweiAccounts;
    }
}
