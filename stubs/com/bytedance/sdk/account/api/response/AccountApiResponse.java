// Stand-in for the sign-in SDK's common request response.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.user.AccountAuthCallback;

import org.json.JSONObject;

public class AccountApiResponse extends BaseApiResponse {
    public AccountAuthCallback userInfo;
    public JSONObject data;

    public AccountApiResponse(boolean success, int api) {
        super(success, api);
    }
}
