// Stand-in for the sign-in SDK's common request response: the raw data and, when present, the user.
package com.bytedance.sdk.account.api.c;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.i.x30_a;

import org.json.JSONObject;

public class x30_e extends BaseApiResponse {
    public JSONObject a;
    public x30_a userInfo;

    public x30_e(boolean success, int api) {
        super(success, api);
    }
}
