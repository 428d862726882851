/*
 * Login result that runs the parent's own parsing in d() and then also fills the nickname,
 * description and avatar URL from the JSON object returned by c().
 */
package com.ss.android.account;

import com.bytedance.sdk.account.i.x30_a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有用户信息的登录结果.
 */
public class AccountUserInfo extends x30_a {
    /**
     * 用户昵称.
     */
    public String name;

    /**
     * 简介信息
     */
    public String description;

    /**
     * 用户头像.
     */
    public String avatarUrl;

    public AccountUserInfo() {
        super();
    }

    public AccountUserInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public AccountUserInfo(JSONObject jsonObject, JSONObject okData) {
        super(jsonObject, okData);
    }

    @Override
    public void d() throws JSONException {
        super.d();
        parseFields(this, c());
    }

    static void parseFields(AccountUserInfo accountUserInfo, JSONObject data) {
        // "name" wins over "username"; with neither key present, name keeps its previous value.
        if (data.has("name")) {
            accountUserInfo.name = data.optString("name");
        } else if (data.has("username")) {
            accountUserInfo.name = data.optString("username");
        }

        // optString yields an empty string for a missing key, so these two fields are never null
        // after parsing.
        accountUserInfo.avatarUrl = data.optString("avatar_url");
        accountUserInfo.description = data.optString("description");
    }
}
