// Stand-in for the sign-in SDK's API response: the outcome of one account call.
package com.bytedance.sdk.account.api.call;

import org.json.JSONObject;

public class BaseApiResponse {
    public boolean success;
    public int error;
    public String errorMsg;
    public int api;
    public JSONObject result;

    public BaseApiResponse(boolean success, int api) {
        this.success = success;
        this.api = api;
    }
}
