// Stand-in for the sign-in SDK's signed-in user result.
package com.bytedance.sdk.account.response;

import com.bytedance.sdk.account.i.x30_a;

import org.json.JSONObject;

public class AccountAuthCallback extends x30_a {
    public AccountAuthCallback() {
    }

    public AccountAuthCallback(JSONObject json) {
        super(json);
    }
}
