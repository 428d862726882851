// Stand-in for the sign-in SDK's response parsing helpers.
package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.i.x30_a;
import com.bytedance.sdk.account.user.AccountAuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    public static class UserApiHelper {
        public static AccountAuthCallback parseUserInfo(JSONObject result) throws JSONException {
            AccountAuthCallback user = new AccountAuthCallback(result);
            user.d();
            return user;
        }

        public static x30_a parseUser(JSONObject result, JSONObject data) throws JSONException {
            x30_a user = new x30_a(result, data);
            user.d();
            return user;
        }
    }
}
