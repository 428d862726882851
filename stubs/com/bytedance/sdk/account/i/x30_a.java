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
    /** Whether the user signed up with this sign-in. */
    public boolean newUser;
    private final Map<String, Map<String, com.ss.android.account.b.x30_a>> platforms = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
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
        newUser = data.optInt("new_user") == 1;
        platforms.clear();
        bindings.clear();
        huaweiAccounts.clear();
        if (!mobile.isEmpty()) {
            bindings.put("mobile", mobile);
        }
        org.json.JSONArray connects = data.optJSONArray("connects");
        if (connects != null) {
            for (int i = 0; i < connects.length(); i++) {
                JSONObject item = connects.getJSONObject(i);
                String name = item.optString("platform");
                com.ss.android.account.b.x30_a account = new com.ss.android.account.b.x30_a();
                account.a = name;
                account.b = item.optString("platform_app_id");
                account.c = item.optString("platform_uid");
                account.d = item.optString("platform_screen_name");
                account.e = item.optString("profile_image_url");
                Map<String, com.ss.android.account.b.x30_a> byApp = platforms.get(name);
                if (byApp == null) {
                    byApp = new HashMap<>();
                    platforms.put(name, byApp);
                }
                byApp.put(account.b, account);
                if (name.contains("huawei")) {
                    HuaweiAccountInfo info = new HuaweiAccountInfo();
                    info.authorPageHint = item.optString("author_page_hint");
                    info.authorHintBg = item.optString("author_hint_bg");
                    huaweiAccounts.put(name, info);
                }
            }
        }
    }

    /** The bound third-party accounts: platform name -> platform app id -> account. */
    public Map<String, Map<String, com.ss.android.account.b.x30_a>> h() {
        return platforms;
    }

    /** The bound sign-ins other than third-party platforms, e.g. "mobile" -> the number. */
    public Map<String, String> g() {
        return bindings;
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
